/*
 * Skin form of FileFetcher: the file lives at FilePath.FILE_SKIN, is seeded from the est.skin
 * asset or the game skin path, and its version is read with ESTUtil.getSkinVersion.
 */
package com.tencent.estvbc.manager.download;

import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.manager.bean.ConfigKey;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;

import java.io.File;

/**
 * DESC    : 拷贝或者下载皮肤文件
 */
public class SkinFileFetcher extends FileFetcher {

    @Override
    File localFile() {
        return FilePath.FILE_SKIN;
    }

    @Override
    String fileName() {
        return "est.skin";
    }

    @Override
    String updateCfg() {
        // The update entry comes from the SKIN_UPDATE_CFG key of the auth data held by the
        // InitData singleton.
        return ESTUtil.getCfg(InitData.getInstance().authInfo, ConfigKey.SKIN_UPDATE_CFG);
    }

    @Override
    String fromGameFilePath() {
        return InitData.getInstance().initParamBean.skinPath;
    }

    @Override
    long getFileVersion(File localFile) {
        return ESTUtil.getSkinVersion(localFile);
    }


}
