/*
 * Performs one-time process setup before the plugin runtime is used. It gives WebView a
 * per-process data directory, resets a WebView lock file that another holder keeps locked,
 * installs the Android logger factory and, when the switch asks for it, recovers the dynamic
 * runtime inside the plugin process. A static flag makes later runs in the same process skip
 * straight to next(). An IllegalStateException reaching process is tolerated and still marks setup
 * done; any other exception stops the flow with ERRCODE_SHADOW_PREPARE_FAILED.
 */
package com.tencent.estvbc.manager.flowtask;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.estv.shadow.core.common.LoggerFactory;
import com.tencent.estv.shadow.dynamic.host.DynamicRuntime;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.tencent.estvbc.host.utils.AndroidLogLoggerFactory;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.List;

public class ShadowPrepareTask extends FlowTask<InitData> {

    private Context mContext;
    /**
     * Static, so it is shared by all instances and lasts for the process. It is set only after
     * success or an IllegalStateException, so a run that fails another way lets the next run
     * retry.
     */
    private static boolean initialized;

    public ShadowPrepareTask(Context context) {
        this.mContext = context;
    }

    @Override
    public void process(InitData input, FlowTaskDispatcher<InitData> dispatcher) {
        if (initialized) {
            dispatcher.next();
            return;
        }
        try {
            setWebViewDataDirectorySuffix(mContext);
            LoggerFactory.setILoggerFactory(new AndroidLogLoggerFactory());
            // Boolean.valueOf is true only for a case-insensitive "true"; any other value,
            // including null, skips recovery.
            boolean shouldRecovery = Boolean.valueOf(ESTUtil.getSwitch(input.authInfo, "should_recovery_switch"));
            if (shouldRecovery) {
                L.d("ShadowPrepareTask", "should check recovery");
                checkRecoveryRuntime(mContext);
            }
            initialized = true;
            dispatcher.next();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            L.e("ShadowPrepareTask", "webview suffix set error : " + e.getMessage());
            // The logger factory is installed again because the exception may have been thrown
            // before the first install ran.
            LoggerFactory.setILoggerFactory(new AndroidLogLoggerFactory());
            initialized = true;
            dispatcher.next(); // 这边出错，忽略
        } catch (Exception e) {
            e.printStackTrace();
            dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_SHADOW_PREPARE_FAILED.getValue(), "ShadowInitTask error");
        }
    }

    /**
     * Recovers the dynamic runtime when running in the plugin process.
     */
    public static void checkRecoveryRuntime(Context mContext) {
        if (isProcess(mContext, ":estPlugin")) {
            DynamicRuntime.recoveryRuntime(mContext);
        }
    }

    /**
     * Finds this pid in the running-process list and tests only the name suffix; for example, a
     * process named pkg:estPlugin matches ":estPlugin". If the pid is not listed, the empty name
     * matches nothing.
     */
    private static boolean isProcess(Context context, String processNameSuffix) {
        String currentProcess = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infoList) {
            if (info.pid == Process.myPid()) {
                currentProcess = info.processName;
                break;
            }
        }

        return currentProcess.endsWith(processNameSuffix); //结尾是否是processName
    }

    /**
     * Does the same lookup as isProcess but guarded: a null process list or any exception gives an
     * empty string.
     */
    private static String getProcessName(Context mContext) {
        String processName = "";
        try {
            int myPid = Process.myPid();
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == myPid) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            L.e("ShadowPrepareTask", "getProcessName error : " + e.getMessage());
        }
        return processName;
    }

    private static void setWebViewDataDirectorySuffix(Context mContext) {
        // WebView.setDataDirectorySuffix exists only from API 28 (P), so older devices skip both
        // the suffix and the lock check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            String suffix = "";
            String currentProcess = getProcessName(mContext);
            // The main process, whose name equals the package name, keeps the default directory
            // and an empty suffix. Any other process gets its own; for example, process
            // com.x:estPlugin uses app_webview_com.x:estPlugin.
            if (!TextUtils.equals(mContext.getPackageName(), currentProcess)) {
                L.d("ShadowPrepareTask", "currentProcess = " + currentProcess + ", currentPackageName = " + mContext.getPackageName());
                // An empty name means the lookup failed. Falling back to the package name still
                // gives this process a suffix distinct from the default directory.
                if (TextUtils.isEmpty(currentProcess)) {
                    currentProcess = mContext.getPackageName();
                }
                WebView.setDataDirectorySuffix(currentProcess);
                suffix = "_" + currentProcess;
            }
            tryLockOrRecreateFile(mContext, suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void tryLockOrRecreateFile(Context context, String suffix) {
        // lock file of the WebView data directory
        final String mLockFileName = "webview_data.lock";
        // Builds the lock path for the directory chosen above, for example
        // dataDir/app_webview/webview_data.lock for the main process. Nothing happens if that file
        // does not exist yet.
        String dataDir = context.getDataDir().getAbsolutePath();
        String path = dataDir + "/app_webview" + suffix;
        String lockPath = path + "/" + mLockFileName;
        File lockFile = new File(lockPath);
        if (lockFile.exists()) {
            try {
                // if the lock can't be taken, the file is recreated
                FileLock fileLock = new RandomAccessFile(lockFile, "rw").getChannel().tryLock();
                if (fileLock != null) {
                    fileLock.close();
                } else {
                    createFile(lockFile, lockFile.delete());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception the file is deleted if present, and recreated only when that
                // delete succeeded.
                createFile(lockFile, lockFile.exists() ? lockFile.delete() : false);
            }
        }
    }

    /**
     * Creates the file only when resultAfterDelete is true and the file no longer exists, so a
     * failed delete leaves it as it was. Errors are printed and ignored.
     */
    private static void createFile(File file, boolean resultAfterDelete) {
        try {
            if (resultAfterDelete) {
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
