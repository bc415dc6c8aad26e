/*
 * Parses the probe config JSON into a new ProbeConfig and, only when every step succeeds,
 * publishes it both here and in ProbeContext; any parse error leaves both holders as they were and
 * returns false.
 */
package com.belmeno.mgpa.gradish;

import com.belmeno.mgpa.toolkit.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Holds the probe config that the cloud hands down as JSON:
 * {"files":{id:{"fileName","fileMD5"}}, "channels":[{"channel","path","enabled"}],
 * "startScene", "stopScene"}.
 */
public class ProbeConfigLoader {
    private static final ProbeConfigLoader INSTANCE = new ProbeConfigLoader();
    /**
     * Null until the first successful load; volatile so another thread sees the whole new config
     * once load assigns it.
     */
    private volatile ProbeConfig config;

    public static ProbeConfigLoader getInstance() {
        return INSTANCE;
    }

    /** Parses and keeps the config; false (and the old config kept) when it does not parse. */
    public static boolean load(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ProbeConfig probeConfig = new ProbeConfig();
            JSONObject files = object.optJSONObject("files");
            if (files != null) {
                Iterator<String> keys = files.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getJSONObject and getString throw when a file entry or its fileName or
                    // fileMD5 is missing, which fails the whole load instead of skipping that
                    // entry.
                    JSONObject file = files.getJSONObject(key);
                    probeConfig.files.put(key, new ProbeConfig.ProbeFileInfo(file.getString("fileName"), file.getString("fileMD5")));
                }
            }
            JSONArray channels = object.optJSONArray("channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                // Only the channel name is required; path defaults to an empty string and enabled
                // to true.
                probeConfig.channels.add(new ProbeConfig.ProbeChannelInfo(channel.getString("channel"),
                        channel.optString("path", ""), channel.optBoolean("enabled", true)));
            }
            probeConfig.sceneNames = new ProbeConfig.SceneNames(object.optString("startScene", ""), object.optString("stopScene", ""));
            // Both holders are written only after everything parsed, so no reader ever sees a
            // half-built config.
            INSTANCE.config = probeConfig;
            ProbeContext.getInstance().config = probeConfig;
            return true;
        } catch (Exception e) {
            LogUtil.error("[ProbeConfigLoader] load", e);
            return false;
        }
    }

    public boolean isLoaded() {
        return config != null;
    }

    public ProbeConfig getConfig() {
        return config;
    }
}
