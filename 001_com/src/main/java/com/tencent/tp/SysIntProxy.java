/*
 * Runs a system integrity check through the Huawei SafetyDetect client and exposes the result
 * through static status and response fields that callers poll. invokeSysIntegrity validates its
 * inputs, sets the status to waiting and starts the asynchronous request; the success or failure
 * callback later stores the result or error text and sets the final status.
 */
package com.tencent.tp;

import android.content.Context;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.safetydetect.SysIntegrityRequest;
import com.huawei.hms.support.api.entity.safetydetect.SysIntegrityResp;
import com.huawei.hms.support.api.safetydetect.SafetyDetect;
import com.huawei.hms.support.api.safetydetect.SafetyDetectStatusCodes;

public class SysIntProxy {
    /**
     * Holds the result string on success or an error text on failure; stays empty until a callback
     * runs.
     */
    private static String m_ResponseStr = "";

    /**
     * Starts at 0, which matches none of the named states, meaning no check has been requested
     * yet.
     */
    private static int m_SysIntStatus = 0;
    private static final int E_OK = 1;
    private static final int E_FAILED = 2;
    private static final int E_WAITING = 3;

    public SysIntProxy() {}

    public static String GetResponseStr() {
        return m_ResponseStr;
    }
    public static int GetStatus() {
        return m_SysIntStatus;
    }
    private static void SetResponseStr(String jwsStr) {
        m_ResponseStr = jwsStr;
    }

    private static void SetStatus(int iStatus) {
        m_SysIntStatus = iStatus;
    }

    /**
     * Input failures set E_FAILED at once and leave the response string untouched. A null appId,
     * nonce or alg throws NullPointerException instead.
     */
    public static void invokeSysIntegrity(Context activity, byte[] nonce,String appId,String alg) {
        // do sysIntegrity test logic.
        if (appId.isEmpty()) {
            SetStatus(E_FAILED);
            return;
        }

        // The nonce must be 16 to 66 bytes inclusive, e.g. 15 or 67 bytes fail.
        if (nonce.length < 16 || nonce.length > 66) {
            SetStatus(E_FAILED);
            return;
        }

        if(!alg.equals("") && !alg.equals("")) {
            SetStatus(E_FAILED);
            return;
        }

        SysIntegrityRequest request = new SysIntegrityRequest();
        request.setAppId(appId);
        request.setNonce(nonce);
        request.setAlg(alg);

        // Set before the request starts so a poller sees E_WAITING until a callback replaces it.
        SetStatus(E_WAITING);
        Task<SysIntegrityResp> task = SafetyDetect.getClient(activity).sysIntegrity(request);

        task.addOnSuccessListener(new OnSuccessListener<SysIntegrityResp>() {
            @Override
            public void onSuccess(SysIntegrityResp response) {
                // Indicates communication with the service was successful.
                // Use response.getResult() to get result data.
                SetResponseStr(response.getResult());
                // The response is stored before the status, so it is in place when the status
                // changes.
                SetStatus(E_OK);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String ErrStr;
                if (e instanceof ApiException) {
                    // An error occurred during communication with the service.
                    ApiException apiException = (ApiException) e;

                    // Call the getStatusCode() method to obtain the error code.
                    int errorCode = apiException.getStatusCode();
                    // Call the SafetyDetectStatusCodes method to obtain the error information.
                    ErrStr = SafetyDetectStatusCodes.getStatusCodeString(errorCode) + ": " + apiException.getMessage();

                } else {
                    // An unknown error occurred.
                    ErrStr = e.getMessage();
                }

                // For an ApiException the text is the status-code name plus the message, otherwise
                // just the exception message.
                SetResponseStr(ErrStr);
                SetStatus(E_FAILED);
            }
        });
    }
}
