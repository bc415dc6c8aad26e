/* Stand-in for the video SDK's render view type (com.tencent.superplayer.view.ISPlayerVideoView). */
package com.tencent.superplayer.view;

public interface ISPlayerVideoView {
}
