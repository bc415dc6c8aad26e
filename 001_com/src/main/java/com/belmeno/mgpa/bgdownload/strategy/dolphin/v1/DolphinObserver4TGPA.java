/*
 * Declares the callbacks an update run reports through: a new-version notice that answers with a
 * boolean, progress as a count plus total and processed sizes, and a final success or an error
 * code. Some of the possible error values are listed as int constants.
 */
package com.belmeno.mgpa.bgdownload.strategy.dolphin.v1;

import com.belmeno.mgpa.bgdownload.Keep;

@Keep
public
interface DolphinObserver4TGPA {
    boolean onGetNewVersion(long oldVersion, long newVersion, String updateLog);

    /**
     * 更新进度
     *
     * @param progress 进度
     * @param total 总资源大小
     * @param processed 资源处理大小
     */
    void onProgress(int progress, long total, long processed);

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

    void onSuccess();

    /**
     * Takes a long while the listed constants are int, so the constants widen without change when
     * compared with it.
     */
    void onError(long errorCode);
    
}
