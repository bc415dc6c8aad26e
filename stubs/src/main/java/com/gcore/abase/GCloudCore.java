/* Stand-in for the game-cloud core's settings (outside SDK, not on any public registry): it holds no
 * solid config, so every value is the caller's default. */
package com.gcore.abase;

public class GCloudCore {
    public static final GCloudCore Instance = new GCloudCore();

    public String getSolidConfigString(String section, String key, String defaultValue) {
        return defaultValue;
    }
}
