/*
 * Collects device and session fields into shared static strings, finds a usable event-reporting
 * SDK by reflection, and sends events or files through it or over HTTP. init must run first: it
 * fills the statics that report and report2SelfServer copy into every payload, and it resolves the
 * TDM methods. It probes the Beacon class only when TDM is not usable. report hands the merged map
 * to Reporter, while report2SelfServer hands it to SimpleReport for an encrypted, retried HTTP
 * post. reportToSdk and upload2Cos invoke the reflected methods stored on the singleton.
 */
package com.belmeno.tgpatask.transceivertool.report;

import android.os.Build;

import com.belmeno.mgpa.report.Reporter;
import com.belmeno.tgpatask.BuildConfig;
import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.util.AppUtil;
import com.belmeno.tgpatask.transceivertool.util.DeviceInfoUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ReportBase
{
    /**
     * Device and session fields are static and shared by every caller; they stay null until init
     * runs, and each report copies whatever they hold at call time.
     */
    static String openId;
    static String appid;
    static String model;
    static String sdkVersion;
    static String osType;
    static String osVersion;
    static String manufacturer;
    static String mobileType;
    static String xid;
    static String executeScene;
    static String isRoot;
    /**
     * Created eagerly, so getInstance never returns null, but the instance is unusable for SDK
     * calls until init has run.
     */
    private static final ReportBase ourInstance = new ReportBase();
    /**
     * Set only by init; reportToSdk and upload2Cos check these flags before invoking the stored
     * Method handles, so a resolved method alone does not make an SDK usable.
     */
    boolean mIsTdmAvailable = false;
    boolean mIsBeaconAvailable = false;

    /**
     * The real-time handle is optional and may stay null while the other TDM handles are set.
     */
    Object sTDMInstance;          // TDM实例
    Method sMethodReportDataToTDMMap; // Map数据上报
    Method sMethodReportDataRealTimeToTDMMap;
    Method sMethodReportDataToTDMBin; // 二进制文件上报

    /**
     * Stored even when the Beacon id check fails, so mIsBeaconAvailable, not this field, decides
     * whether it is used.
     */
    Method sMethodReportDataToBeacon; // 上报

    private ReportBase()
    {

    }

    public static ReportBase getInstance()
    {
        return ourInstance;
    }


    public String getModel()
    {
        return ReportBase.model;
    }

    /**
     * Fills the static fields from TransceiverManager, Build and DeviceInfoUtil, then probes the
     * reporting SDKs. mobileType and isRoot hold the text "true" or "false"; model is set here
     * only through TDM.
     */
    public void init()
    {
        appid = TransceiverManager.getInstance().appid;
        openId = TransceiverManager.getInstance().openid;
        xid = TransceiverManager.getInstance().xid;
        executeScene = TransceiverManager.getInstance().scene;
        mobileType = String.valueOf(DeviceInfoUtil.isRunningOnEmulator());
        osType = "android";
        osVersion = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
        sdkVersion = BuildConfig.VERSION_NAME;
        isRoot = String.valueOf(DeviceInfoUtil.isRooted());

        LogUtil.debug("ENQ code version is %s, feature: %s, oversea: %s", BuildConfig.VERSION_NAME, BuildConfig.FEATURE, BuildConfig.OVERSEA);

        Class tdmClass = null;

        /// 使用配置中指定的TDM版本
        try
        {
            // Any failure here, including a missing config, leaves tdmClass null so the built-in
            // class name below is tried.
            tdmClass =  Class.forName(TransceiverManager.getInstance().getBaseConfig().getTdmPackage());
        } catch (Exception e)
        {
            LogUtil.w(ConfigConsts.LOG_TAG, "can not find the newest data report component version!");
        }

        if (tdmClass == null) /// 如果获取TDM版本失败，使用内置的TDM版本
        {
            try
            {
                tdmClass =  Class.forName("com.tencent.tdm.TDataMaster");
            } catch (Exception e)
            {
                LogUtil.w(ConfigConsts.LOG_TAG, "can't find the inner data report component version!");
            }
        }

        if (tdmClass != null)
        {
            try
            {
                // getInstance, reportEvent, reportBinary and getTDMUID are required: if any is
                // missing, the catch below skips TDM and the Beacon probe runs.
                sTDMInstance = tdmClass.getMethod("getInstance").invoke(null);

                sMethodReportDataToTDMMap = tdmClass.getMethod("reportEvent", new Class[] { Integer.TYPE, String.class, Map.class });
                try
                {
                    // Looked up in its own try so an SDK without this method still counts as
                    // usable.
                    sMethodReportDataRealTimeToTDMMap = tdmClass.getMethod("realTimeReportEvent", new Class[] { Integer.TYPE, String.class, Map.class , Boolean.TYPE});
                } catch (Throwable e) {
                    LogUtil.d(ConfigConsts.LOG_TAG, "tdm real time report api is not available.");

                }

                sMethodReportDataToTDMBin = tdmClass.getMethod("reportBinary",
                        new Class[] { Integer.TYPE, String.class, byte[].class, Integer.TYPE });

                String tdmUid = (String)tdmClass.getMethod("getTDMUID").invoke(sTDMInstance);
                LogUtil.d(ConfigConsts.LOG_TAG, "tdmUid is " + tdmUid);
                // An id of 3 characters or fewer counts as not ready and falls through to the
                // Beacon probe.
                if (null != tdmUid && tdmUid.length() > 3) {
                    LogUtil.d(ConfigConsts.LOG_TAG, "tdm is avaiable.");
                    mIsTdmAvailable = true;
                    // The model is read through the public field value of the object returned for
                    // "Model"; if this throws, mIsTdmAvailable is already true and the Beacon
                    // probe still runs.
                    Object machineIDValue = tdmClass
                            .getMethod("getStringDeviceInfo", new Class[] { String.class })
                            .invoke(sTDMInstance, new Object[] { "Model" });

                    Class machineIDClass = machineIDValue.getClass();
                    ReportBase.model = (String) machineIDClass.getField("value")
                            .get(machineIDValue);
                    // TDM可用时不再检查beacon
                    return;
                } else {
                    LogUtil.d(ConfigConsts.LOG_TAG, "tdm is not available.");
                }
            } catch (Throwable t) {
                t.printStackTrace();
                LogUtil.e(ConfigConsts.LOG_TAG, "check tdm method exception. ");
            }
        }

        try
        {
            // Reached when TDM is absent, unusable or failed to give the model. Beacon counts as
            // available only when getQIMEI returns more than 3 characters; any reflection failure
            // is logged and leaves the flag false.
            Class beaconClazz = Class.forName("com.tencent.beacon.event.UserAction");
            Method methodGetQIMEI = beaconClazz.getMethod("getQIMEI");
            String QIMEI = (String) methodGetQIMEI.invoke(null);

            LogUtil.d(ConfigConsts.LOG_TAG, "beaconUid is " + QIMEI);

            sMethodReportDataToBeacon = beaconClazz.getMethod("onUserAction",String.class, Boolean.TYPE,java.lang.Long.TYPE,java.lang.Long.TYPE,Map.class,Boolean.TYPE,Boolean.TYPE);

            if (null != QIMEI && QIMEI.length() > 3) {
                LogUtil.d(ConfigConsts.LOG_TAG, "beacon is avaiable.");
                mIsBeaconAvailable = true;
            } else {
                LogUtil.d(ConfigConsts.LOG_TAG, "beacon is not available.");
            }
        } catch (Throwable t) {
            LogUtil.d(ConfigConsts.LOG_TAG, "check beacon method exception. " + t.toString());
        }
    }

    /**
     * Sends the shared device fields, the live network fields and a yyyyMMddHHmmss timestamp
     * through Reporter, with the event name prefixed ENQ_. A new SimpleDateFormat per call avoids
     * sharing that non-thread-safe class between threads.
     */
    public static void report(String event, HashMap<String, String> params)
    {
        Map<String, String> data = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        data.put("sdk_version", sdkVersion);
        data.put("game_version", String.valueOf(AppUtil.getAPPVersionName()));
        data.put("game_code", String.valueOf(AppUtil.getAPPVersionCode()));
        data.put("appid", appid);
        data.put("manufacturer", manufacturer);
        data.put("model", model);
        data.put("mobile_type", mobileType);
        data.put("open_id", openId);
        data.put("xid", xid);
        data.put("executeScene", executeScene);
        data.put("os_type", osType);
        data.put("os_version", osVersion);
        data.put("is_root", isRoot);
        // 刷新下网络数据
        data.put("netprottype", TransceiverManager.getInstance().netprottype);
        data.put("netaccesstype", TransceiverManager.getInstance().netaccesstype);
        data.put("event_time", dateFormat.format(new Date()));
        data.put("sdk_type", "task");
        data.put("sdk_tag", "Android");
        // Caller params are added last, so a key such as model in params replaces the shared
        // value.
        data.putAll(params);

        Reporter.report("ENQ_" + event, data);
    }



    /**
     * Sends the same fields as report, with report_time instead of event_time, sdk_type and
     * sdk_tag, which SimpleReport puts in the outer message. Blocks the calling thread while
     * SimpleReport retries, up to 11 attempts with 5 s pauses.
     */
    public void report2SelfServer(String event, HashMap<String, String> params) {
        Map<String, String> data = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        data.put("report_time", dateFormat.format(new Date()));
        data.put("sdk_version", sdkVersion);
        data.put("game_version", String.valueOf(AppUtil.getAPPVersionName()));
        data.put("game_code", String.valueOf(AppUtil.getAPPVersionCode()));
        data.put("appid", appid);
        data.put("manufacturer", manufacturer);
        data.put("model", model);
        data.put("mobile_type", mobileType);
        data.put("open_id", openId);
        data.put("xid", xid);
        data.put("executeScene", executeScene);
        data.put("os_type", osType);
        data.put("os_version", osVersion);
        data.put("is_root", isRoot);
        // 刷新下网络数据
        data.put("netprottype", TransceiverManager.getInstance().netprottype);
        data.put("netaccesstype", TransceiverManager.getInstance().netaccesstype);
        // As in report, caller params override any shared key of the same name.
        data.putAll(params);

        SimpleReport.reportDataRealTime("ENQ_" + event, data);
    }

    /**
     * Hands an event to the reporting SDK that init found: TDM (under the SDK's source id, as its
     * binary uploads), else Beacon. False when neither is there.
     */
    public boolean reportToSdk(String event, Map<String, String> data) {
        try {
            // TDM takes priority when both flags are set. A throw from the invoked method is
            // logged and returns false, the same result as having no SDK.
            if (mIsTdmAvailable && sTDMInstance != null && sMethodReportDataToTDMMap != null) {
                sMethodReportDataToTDMMap.invoke(sTDMInstance, 20014, event, data);
                return true;
            }
            if (mIsBeaconAvailable && sMethodReportDataToBeacon != null) {
                // Arguments follow the seven-parameter onUserAction signature resolved in init:
                // event, true, -1, -1, data, true, false.
                sMethodReportDataToBeacon.invoke(null, event, true, -1L, -1L, data, true, false);
                return true;
            }
        } catch (Throwable t) {
            LogUtil.e(ConfigConsts.LOG_TAG, "report " + event + " exception: " + t);
        }
        return false;
    }

    /**
     * Writes the static field, so it affects every later report; a later init that reads the model
     * from TDM overwrites it.
     */
    public void setModel(String model) {
        ReportBase.model = model;
    }


    /**
     * Returns an ErrorCode key. upLoadMethod is compared case-insensitively with tdm-binary and
     * cos-put; any other value gives ERROR_REPORTER_METHOD_UNSUPPORT, and null throws
     * NullPointerException.
     */
    public int upload2Cos(String fileName, String objectName, String cosServer, String sign, String upLoadMethod)
    {
        if (upLoadMethod.compareToIgnoreCase("tdm-binary") == 0)   // upload by tdm
        {
            if (mIsTdmAvailable && (sTDMInstance != null) && (sMethodReportDataToTDMBin != null) )
            {
                try
                {
                    // The whole file is read into memory and sent with the same 20014 value that
                    // reportToSdk uses. The local file is deleted only after the invoke returns,
                    // so on an exception it is kept and ERROR_REPORTER_EXE_FAIL is returned.
                    byte[] fileContent = FileUtil.file2ByteArray(fileName);
                    // send file
                    sMethodReportDataToTDMBin.invoke(sTDMInstance, new Object[]{20014, objectName, fileContent, fileContent.length});

                    LogUtil.d(ConfigConsts.LOG_TAG, "upload file by tdm, ok ");
                    FileUtil.deleteFile(fileName);
                    return ErrorCode.SUCCESS.getKey();
                }
                catch (Exception e)
                {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("upload file by tdm, exception:%s", e.toString()));
                    return ErrorCode.ERROR_REPORTER_EXE_FAIL.getKey();
                }
            }
            else
            {
                LogUtil.d(ConfigConsts.LOG_TAG, "upload file by tdm, reporter unAvail ");
                return ErrorCode.ERROR_REPORTER_UNAVAIL.getKey();
            }
        }
        else if (upLoadMethod.compareToIgnoreCase("cos-put") == 0) // cos http put
        {
            // Hosts shorter than 10 characters are rejected before any parsing.
            if (cosServer == null || cosServer.length() < 10)
            {
                LogUtil.e(ConfigConsts.LOG_TAG, "uplod file by cos-put, host==null||host.length()<10");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }

            // 校验下bucket、domain、appid
            boolean isPassCheck = false;
            do
            {
                // The host must start with transceivertool, end with the configured default domain
                // and split on dots into exactly 5 labels. Its first label must end in the
                // configured appid and its second must equal cos. For example a.cos.b.c.d gives 5
                // labels, while one extra subdomain gives 6 and is rejected. A failed prefix or
                // domain match leaves isPassCheck false and reaches the same error code below.
                if (cosServer.startsWith("transceivertool") && cosServer.endsWith(TransceiverManager.getInstance().getBaseConfig().getCosDefaultDomain()))
                {
                    String [] hostArray = cosServer.split("\\.");

                    if (hostArray.length != 5) // bucket  appid, cos, region, domain, com
                    {
                        LogUtil.e(ConfigConsts.LOG_TAG, "uplod file by cos-put, parse hostArray length failed:" + hostArray.length);
                        return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                    }

                    if (hostArray[0].endsWith(TransceiverManager.getInstance().getBaseConfig().getQcloudAppid()) == false || hostArray[1].compareToIgnoreCase("cos") != 0)
                    {
                        LogUtil.e(ConfigConsts.LOG_TAG, "uplod file by cos-put, parse COS_DEFAULT_APPID or cos failed");
                        return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                    }
                    
                    isPassCheck = true;
                }
            }while(false);

            if(isPassCheck)
            {
                // objectName is appended after a slash as given; both HTTP timeouts are 3000 ms.
                String url = String.format("https://%s/%s", cosServer, objectName);
                // put file
                HttpUtil httpUtil = new HttpUtil();
                httpUtil.setmReadTimeout(3000);
                httpUtil.setmConnectTimeout(3000);
                int respCode = httpUtil.putFile(url, sign, fileName);
                // The file is deleted after the put whatever the response, so a failed upload
                // cannot be repeated from the same file.
                FileUtil.deleteFile(fileName);
                // A putFile result of 0 is treated as no response. Any other code except 200, for
                // example 403 or 500, maps to ERROR_AUTH_COS.
                if (respCode == 0)
                {
                    LogUtil.d(ConfigConsts.LOG_TAG, "upload file by cos-put, http resp is null ");
                    return ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                }

                if (respCode == 200)
                {
                    LogUtil.d(ConfigConsts.LOG_TAG, "upload file by cos-put, ok ");
                    return ErrorCode.SUCCESS.getKey();
                }
                else
                {
                    LogUtil.e(ConfigConsts.LOG_TAG, "upload file by cos-put, Remote cosServer response:cos auth fail");
                    return ErrorCode.ERROR_AUTH_COS.getKey();
                }
            }
            else
            {
                LogUtil.e(ConfigConsts.LOG_TAG, "uplod file by cos-put, parse COS_DEFAULT_BUCKET or COS_DEFAULT_DOMAIN failed");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
        }
        else
        {
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("unSupport uploadMethod:%s", upLoadMethod));
            return ErrorCode.ERROR_REPORTER_METHOD_UNSUPPORT.getKey();
        }
    }

}
