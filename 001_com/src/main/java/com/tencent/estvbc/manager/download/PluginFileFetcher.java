/*
 * Plugin-zip form of FileFetcher: the zip lives at FilePath.FILE_PLUGIN, is seeded from the
 * estvbc-plugin.zip asset or the game plugin path, and its version is read through ESTUtil.
 */
package com.tencent.estvbc.manager.download;

import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.manager.bean.ConfigKey;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;

import java.io.File;

/**
 * DESC    : 下载更新插件zip包
 */
public class PluginFileFetcher extends FileFetcher {


    @Override
    File localFile() {
        return FilePath.FILE_PLUGIN;
    }

    @Override
    String fileName() {
        return "estvbc-plugin.zip";
    }

    @Override
    String updateCfg() {
        // Reads the entry from InitData.getInstance().authInfo, so the result depends on the auth
        // data already being stored there when start runs.
        return ESTUtil.getCfg(InitData.getInstance().authInfo, ConfigKey.BROADCASTING_PLUGIN_UPDATE_CFG);
    }

    @Override
    String fromGameFilePath() {
        return InitData.getInstance().initParamBean.pluginPath;
    }

    @Override
    long getFileVersion(File localFile) {
        return ESTUtil.getPluginVersion(localFile);
    }

}
