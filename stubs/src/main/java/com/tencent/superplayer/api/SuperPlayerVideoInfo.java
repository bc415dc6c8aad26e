/* Stand-in for the video SDK's video description (com.tencent.superplayer.api.SuperPlayerVideoInfo). */
package com.tencent.superplayer.api;

public class SuperPlayerVideoInfo {
    final int platform;
    final String vid;
    String definition;

    SuperPlayerVideoInfo(int platform, String vid) {
        this.platform = platform;
        this.vid = vid;
    }

    public void setRequestDefinition(String definition) {
        this.definition = definition;
    }
}
