/*
 * Content URIs under the demo package's file provider for the config text, the plugin zip and the
 * init-params JSON.
 */
package com.tencent.tga.livesdk;

public class TGAPluginConstants {
    public interface Uri {
        String CFG = "content://com.tencent.pubg.demo.fileprovider/tga/cfg/cfg.txt";
        String PLUGIN = "content://com.tencent.pubg.demo.fileprovider/plugin/tgaPubgmhdTVPlugin.zip";
        String INIT_PARAMS = "content://com.tencent.pubg.demo.fileprovider/tga/cfg/init_params.json";
    }
}
