/*
 * Rejects devices the plugin cannot run on, using three checks in order: API level above 21,
 * primary ABI arm64-v8a, and a 64-bit process. The first check that fails reports
 * ERRCODE_PLATFORM_VERIFY_FAILED with a reason and returns, so next() is reached only when all
 * three pass.
 */
package com.tencent.estvbc.manager.flowtask;

import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.tencent.estvbc.manager.InitData;

import java.util.ArrayList;
import java.util.List;

public class PlatformVerifyTask extends FlowTask<InitData> {
    private static final String TAG = "bcsdk_PlatformTask";

    @Override
    public void process(InitData input, FlowTaskDispatcher<InitData> dispatcher) {
        // check sdk version
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // The test is <= LOLLIPOP, so API 21 itself fails: a level-21 device is rejected and a
            // level-22 device passes.
            Log.e(TAG, "Android版本过低，需要5.0以上");
            dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_PLATFORM_VERIFY_FAILED.getValue(),
                    "sdk version is too low: " + Build.VERSION.SDK_INT);
            return;
        }

        // check abi
        List<String> abiList = new ArrayList<>();
        abiList.add("arm64-v8a");
        // Only the single value in Build.CPU_ABI is compared. A device reporting another ABI there
        // fails even if arm64-v8a appears elsewhere.
        if (!abiList.contains(Build.CPU_ABI)) {
            Log.e(TAG, "CPU支持架构不匹配，需要arm64-v8a");
            dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_PLATFORM_VERIFY_FAILED.getValue(), "abi is not supported: " + Build.CPU_ABI);
            return;
        }

        // check 64 bits
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 当前只支持64位
            if (!Process.is64Bit()) {
                Log.e(TAG, "目前开播只支持64位");
                dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_PLATFORM_VERIFY_FAILED.getValue(),
                        "32bit is not supported: " + Process.is64Bit());
                return;
            }
        } else {
            // Process.is64Bit() is unavailable below API 23, fall back to os.arch
            String arch = System.getProperty("os.arch");
            // Reached only on API 22, since lower levels returned above. A null os.arch counts as
            // 32-bit, and any value containing "64", such as aarch64, passes.
            if (arch == null || !arch.contains("64")) {
                Log.e(TAG, "目前开播只支持64位");
                dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_PLATFORM_VERIFY_FAILED.getValue(), "32bit is not supported");
                return;
            }
            Log.d(TAG, "64 bit check succ from system");
        }

        Log.d(TAG, "PlatformVerify成功: Android版本:" + Build.VERSION.SDK_INT + " ,CPU架构:" + Build.CPU_ABI);
        dispatcher.next();
    }
}
