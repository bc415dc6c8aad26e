/*
 * Keeps the same callback shape as the first version, adding a stage argument to progress, a
 * second new-version number, and a version string on success. Stage is a plain int, and nothing
 * here ties it to UpdateStage. The error constants repeat the first version's names and values.
 */
package com.belmeno.mgpa.bgdownload.strategy.dolphin.v2;

import com.belmeno.mgpa.bgdownload.Keep;

@Keep
public
interface DolphinObserver4TGPA_V2 {
    boolean onGetNewVersion(int oldVersion, long newVersion, long newDpVersion, String updateLog);

    /**
     * 更新进度
     *
     * @param stage 更新阶段
     * @param progress 进度
     * @param total 总资源大小
     * @param processed 资源处理大小
     */
    void onProgress(int stage, int progress, long total, long processed);


    /**
     * TGPA更新中的错误码
     */
    int CU_ERROR_DOLPHINVERSION_ERROR_RPC_INVALID_PRODUCT = 0x9300034;
    int CU_ERROR_DOLPHINVERSION_ERROR_RPC_PACKAGE_LINE_NOT_FOUND = 0x9300035;
    int CU_ERROR_DOLPHINVERSION_ERROR_RPC_VERSION_NOT_FOUND = 0x9300036;
    int CU_ERROR_DOLPHINVERSION_ERROR_RPC_PACKAGE_NOT_SUPPORT_ROLL_BACK = 0x9300037;//该包不支持版本回退
    int CU_ERROR_DOLPHINVERSION_ERROR_RPC_GAME_ID_NOT_FOUND = 0x9300038;
    int CU_ERROR_DOLPHINVERSION_ERROR_LAUNCH_BY_TGPA_PARAM_ERROR = 0x9300033;
    int CU_ERROR_DOLPHINVERSION_ERROR_LAUNCH_BY_TGPA_BUT_APK_TOO_OLD = 0x9300032;


    void onSuccess(String version);
    void onError(long errorCode);
}
