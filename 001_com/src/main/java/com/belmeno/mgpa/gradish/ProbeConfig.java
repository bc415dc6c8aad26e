/*
 * Plain holder of the probe config that ProbeConfigLoader fills from JSON and publishes through
 * ProbeContext. Every field starts empty, so a fresh instance lists no files, no channels and
 * blank scene names.
 */
package com.belmeno.mgpa.gradish;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The probe's cloud config: which files to look for, which channels may hold them, and the scenes
 * that start and stop probing.
 */
public class ProbeConfig {
    /**
     * Keyed by the id used in the JSON "files" object.
     */
    public HashMap<String, ProbeFileInfo> files = new HashMap<>();
    public ArrayList<ProbeChannelInfo> channels = new ArrayList<>();
    /**
     * Blank names rather than null by default, so the getters never return null for a fresh
     * config.
     */
    public SceneNames sceneNames = new SceneNames("", "");

    public static class ProbeFileInfo {
        public String fileName;
        public String fileMD5;

        public ProbeFileInfo(String fileName, String fileMD5) {
            this.fileName = fileName;
            this.fileMD5 = fileMD5;
        }
    }

    /** A channel that keeps pre-downloaded files in a folder of its own. */
    public static class ProbeChannelInfo {
        public String channel;
        public String path;
        /**
         * The loader sets this to true when the JSON leaves "enabled" out.
         */
        public boolean enabled;

        public ProbeChannelInfo(String channel, String path, boolean enabled) {
            this.channel = channel;
            this.path = path;
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class SceneNames {
        private final String startScene;
        private final String stopScene;

        public SceneNames(String startScene, String stopScene) {
            this.startScene = startScene;
            this.stopScene = stopScene;
        }

        public String getStartScene() {
            return startScene;
        }

        public String getStopScene() {
            return stopScene;
        }
    }
}
