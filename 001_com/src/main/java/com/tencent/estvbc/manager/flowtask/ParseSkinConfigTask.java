/*
 * Extracts app_config.json from the skin zip into the temporary directory, reads it as UTF-8 text
 * and stores it on InitData.appConfig for later tasks such as the crash-report setup. The flow
 * advances only when the skin file exists and yields non-empty text. A missing file, empty text or
 * a thrown exception all report ERRCODE_SKIN_PARSE_FAILED.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ParseSkinConfigTask extends FlowTask<InitData> {

    private static final String TAG = "bcsdk_ParsePlugin";
    private static final String APP_CONFIG = "app_config.json";

    private final Context context;

    public ParseSkinConfigTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(InitData input, FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "ParsePluginInfoTask start...");
        long start = System.currentTimeMillis();
        try {
            File skinZipFile = input.skinFilePath;
            // A missing skin file skips this block and reaches the shared error call at the end.
            if (skinZipFile.exists()) {
                String appConfig = loadAppConfig(FilePath.DIR_TMP, skinZipFile);
                // loadAppConfig returns an empty string on an IOException, so read failures and
                // empty or null text both end here.
                if (TextUtils.isEmpty(appConfig)) {
                    dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_SKIN_PARSE_FAILED.getValue(), "parse Plugin info error");
                    return;
                }
                L.d(TAG, "ParsePluginInfoTask end, cost = " + (System.currentTimeMillis() - start));
                input.appConfig = appConfig;
                dispatcher.next();
                // Returning here keeps the error call at the end from running after next().
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_SKIN_PARSE_FAILED.getValue(), "parse Plugin info error");
    }

    /**
     * Copies the zip entry named app_config.json into dir, then reads that copy back. An
     * IOException from either step is printed and gives an empty string instead of propagating.
     */
    private String loadAppConfig(File dir, File skinFile) {
        try {
            FileUtils.copyFileFormZip(skinFile, APP_CONFIG, dir);
            String appConfig = FileUtils.readFile2String(new File(dir, APP_CONFIG), "UTF-8");
            L.d(TAG, "appConfig:" + appConfig);
            return appConfig;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void copyFromAssets(Context context, File skinZipFile) throws IOException {
        File file = skinZipFile;
        InputStream in = context.getAssets().open("est.skin");
        boolean result = FileUtils.writeFileFromIS(file, in, false);
        if (!result) {
            throw new IOException();
        }
    }

}
