/*
 * Requests and cancels network QoS sessions for IP addresses through a remote server, and keeps
 * each granted session locally, both in memory and in a file. startQosApp checks its input and
 * returns at once. A background thread then checks the network type and, for some QoS types,
 * fetches a security token. It clears any session already held for the IP, can send probe pings,
 * and posts the request. From the reply, addQosInfo records the granted sessions, optional ping
 * monitors start, and the result goes to the callbacks and ReportBase. stopQosApp and cancelQosAll
 * tear down every session, while clearHistoryQos cancels unexpired sessions left in the file. Most
 * methods share the in-memory maps under the instance's monitor.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.json.QosStrategyReq;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.DateUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A per-process singleton whose QoS state is held in maps keyed by IP. The synchronized methods
 * and the synchronized (QosService.this) blocks inside the worker threads lock the same monitor,
 * so map changes and file rewrites from different threads do not interleave.
 */
public class QosService {

    /**
     * mdatetime, nonce and securityToken are set together, and only when refreshSecurityToken
     * succeeds. Until then nonce and mdatetime are null and securityToken is the empty string.
     */
    private String mdatetime;
    private String nonce;
    private String securityToken;

    /**
     * Maps an IP to the uuid returned by the start request. Only a successful start fills it, and
     * both clearHistoryQos and cancelQosAll replace it with an empty map.
     */
    private HashMap<String, String> qosEventIdMap;

    /**
     * Holds one tag for all IPs, namely the tag from the most recent successful start. It is reset
     * to empty by clearHistoryQos and cancelQosAll.
     */
    private String qosEventTag;

    /**
     * Maps each IP to a JSONObject holding correlationId, qosType and endTimeStamp, with
     * endTimeStamp in Unix seconds. rsyncQosRecord writes this map to the local file after every
     * change.
     */
    private HashMap<String,JSONObject> ipQoSInfoMap;

    /**
     * Maps an IP to its running PingMonitor. A new start for the same IP stops the old monitor and
     * replaces it, and cancelQosAll stops every monitor and empties the map.
     */
    private HashMap<String,PingMonitor> ipPingMonitorInfoMap;


    /**
     * Every map starts empty, so isQosByDevice returns false until addQosInfo has stored a record.
     */
    public QosService() {
        this.securityToken = "";
        this.qosEventIdMap = new HashMap<>();
        this.qosEventTag = "";
        this.ipQoSInfoMap = new HashMap<>();
        ipPingMonitorInfoMap = new HashMap<>();
    }

    /**
     * This is the lazy holder idiom: INSTANCE is built on the first getInstance call, and JVM
     * class initialisation makes that construction happen once, even across threads.
     */
    private static class QosServiceInstance {
        private final static QosService INSTANCE = new QosService();
    }

    public static QosService getInstance() {
        return QosServiceInstance.INSTANCE;
    }

    /**
     * Returns true as soon as any IP's record has an endTimeStamp, converted from seconds to
     * milliseconds, later than now. For example, endTimeStamp 1000 gives 1000000 ms, which beats a
     * current time of 999500 ms. A record that fails to read stops the scan, and the method then
     * returns false.
     */
    public synchronized boolean isQosByDevice() {
        for(String ipAddr : ipQoSInfoMap.keySet()) {
            try {
                long endTimeStamp = ipQoSInfoMap.get(ipAddr).getLong("endTimeStamp");
                if(System.currentTimeMillis() < endTimeStamp * 1000){
                    return true;
                }
            }catch (Exception e) {
                LogUtil.e(ConfigConsts.LOG_TAG,e.toString());
                break;
            }
        }
        return false;
    }

    /**
     * Applies the same expiry test as isQosByDevice, but to one IP. An IP with no record, or a
     * record that fails to read, gives false.
     */
    public synchronized boolean isQosByIp(String ipAddr) {
        if(ipQoSInfoMap.containsKey(ipAddr)){
            try {
                long endTimeStamp = ipQoSInfoMap.get(ipAddr).getLong("endTimeStamp");
                if(System.currentTimeMillis() < endTimeStamp * 1000){
                    return true;
                }else {
                    return false;
                }
            }catch (Exception e){
                LogUtil.e(ConfigConsts.LOG_TAG,e.toString());
            }
        }
        return false;
    }


    /**
     * Reads the persisted record file rather than ipQoSInfoMap. For each unexpired record it asks
     * the server to cancel that session, then resets the file and the event fields. If the file is
     * missing, the method returns before the reset, so qosEventIdMap and qosEventTag keep their
     * values. This method does not lock the instance.
     */
    public void clearHistoryQos(){
        String path = String.format("%s/%s",
                FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext())
                ,ConfigConsts.QOSLOCALFILE);
        if(!FileUtil.checkFileExsits(path)){
            return;
        }
        LogUtil.i(ConfigConsts.LOG_TAG,"try to init qos record by file");
        try {
            String record = FileUtil.getStringFromFile(path);
            JSONObject recordObj = new JSONObject(record);
            JSONArray recordArr = recordObj.getJSONObject("qos").getJSONArray("record");
            // The time is taken in seconds because addQosInfo stores endTimeStamp in seconds.
            long nowUnix = System.currentTimeMillis()/1000;
            for(int i =0;i<recordArr.length();i++){
                // endTimeStamp is read outside the inner try. A record without it therefore throws
                // to the outer catch, and the records after it are not processed.
                long endTime = recordArr.getJSONObject(i).getLong("endTimeStamp");
                try {
                    String correlationId = recordArr.getJSONObject(i).getString("correlationId");
                    String qosType = recordArr.getJSONObject(i).getString("qosType");
                    // Because the test is <=, a record whose end equals now counts as expired.
                    // With endTime 100 and nowUnix 100 the record is skipped, and no server call
                    // is made for it.
                    if(endTime <= nowUnix || correlationId.equals("") || qosType.equals("")){
                        continue;
                    }
                    String ipInfo = "ip:"+recordArr.getJSONObject(i).getString("ip");
                    // The cancel call returns the server code as a string, or "-2". That value is
                    // only logged, so a failed cancel still lets the file be wiped below.
                    String result = cancelQosByCorrelationId(correlationId, qosType);
                    LogUtil.i(ConfigConsts.LOG_TAG,String.format("[qos delete]%s %s %s",
                            ipInfo,correlationId,result));
                }catch (Exception e){
                    LogUtil.e(ConfigConsts.LOG_TAG,"ip:"+recordArr.getJSONObject(i).getString("ip")
                            +",error:"+e.toString());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(ConfigConsts.LOG_TAG,e.toString());
        }finally {
            try {
                // The reset runs in finally, so even a file that cannot be parsed is replaced with
                // "{}". Reading "{}" later would fail at getJSONObject("qos") and land here again.
                FileUtil.saveFile(path,"{}");
                qosEventIdMap = new HashMap<>();
                qosEventTag = "";
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.e(ConfigConsts.LOG_TAG,e.toString());
            }
        }
    }

    public String getNonce() {
        return nonce;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getMdatetime() {
        return mdatetime;
    }

    public synchronized String getQosEventId(String ip) {
        return qosEventIdMap.get(ip);
    }

    public String getQosEventTag() {
        return qosEventTag;
    }

    public synchronized void setQosEventId(String ip, String qosEventId) {
        this.qosEventIdMap.put(ip, qosEventId);
    }

    public void setQosEventTag(String qosEventTag) {
        this.qosEventTag = qosEventTag;
    }

    /**
     * Sends a GET to the configured token URL, with 3000 connect and 3000 read timeouts, and
     * reports the elapsed time under qosApiMonitor. Any non-null body is reported with respCode
     * "200". The method returns true only when that body parses as JSON with a "result" field. In
     * that case the token, a fresh nonce and a timestamp are all stored. Any other body leaves the
     * earlier values in place.
     */
    public boolean refreshSecurityToken() {

        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("function", "qos189gettoken");
        reportMap.put("method", "GET");
        long startTime = System.currentTimeMillis();
        String url = TransceiverManager.getInstance().getControlConfig().getQosConfig().getSecurityTokenUrl();
        HttpUtil http = new HttpUtil();
        http.setmConnectTimeout(3000);
        http.setmReadTimeout(3000);
        String respStr = http.get(url);
        long costTime = System.currentTimeMillis()-startTime;
        reportMap.put("costTime", String.valueOf(costTime));
        if (respStr == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "response is null");
            reportMap.put("respMsg", "");
            reportMap.put("respCode", "");
            ReportBase.report("qosApiMonitor", reportMap);
            return false;
        } else {
            LogUtil.i(ConfigConsts.LOG_TAG, "response received");
            reportMap.put("respCode", "200");
            reportMap.put("respMsg", respStr);
            ReportBase.report("qosApiMonitor", reportMap);
            try {
                JSONObject respObj = new JSONObject(respStr);
                if (respObj.has("result")) {
                    securityToken = respObj.getString("result");
                    // A UUID string has 36 characters including 4 dashes. Removing the dashes
                    // leaves 32 hex digits, which are then upper-cased.
                    nonce = UUID.randomUUID().toString().replace("-", "").toUpperCase();

                    mdatetime = DateUtil.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    return true;
                }

            } catch (Exception e) {
                LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
            }
        }
        return false;

    }

    /**
     * Wraps a single id in a one-element list and delegates to the list form, so both forms send
     * the same request body.
     */
    private String cancelQosByCorrelationId(String correlationId,String qosType) {
        ArrayList<String> instanceId = new ArrayList<>();
        instanceId.add(correlationId);
        return cancelQosByCorrelationId(instanceId,qosType);
    }

    /**
     * Posts {"instanceId":[ids...],"qosType":type} to the enq/stopQos path on the configured host,
     * with 10000 connect and 10000 read timeouts. It returns the server's "code" as a string; a
     * reply of {"code":0} gives "0". A null response, a reply without code, or any other exception
     * gives "-2".
     */
    private String cancelQosByCorrelationId(ArrayList<String> correlationId, String qosType) {
        String baseUrl = String.format("https://%s/%s",TransceiverManager.getInstance().getBaseConfig().getHost(),"enq/stopQos");

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setmConnectTimeout(10000);
        httpUtil.setmReadTimeout(10000);

        JSONObject bodyObj = new JSONObject();
        try {
            JSONArray instance = new JSONArray();
            for(String id : correlationId){
                instance.put(id);
            }
            bodyObj.put("instanceId", instance);
            bodyObj.put("qosType", qosType);
            String respStr = httpUtil.post(baseUrl, bodyObj.toString());
            if (respStr == null) {
                return "-2";
            } else {
                JSONObject respObj = new JSONObject(respStr);
                return  String.valueOf(respObj.getInt("code"));
            }
        }catch (Exception e){
            String message = String.format("correlationId=[%s]拆除异常, message=[%s]", correlationId.toString(), e.toString());
            LogUtil.e(ConfigConsts.LOG_TAG, message);
        }
        return  "-2";
    }

    /**
     * Posts the same body shape as the cancel request, with one id, to the enq/queryQos path. It
     * returns true only when code is 0 and data maps this correlationId to the string "success".
     * Callers use the result to decide whether a cancel is needed. Any failure, missing field or
     * other value gives false.
     */
    private boolean queryQosByCorrelationId(String correlationId,String qosType) {
        ArrayList<String> instanceId = new ArrayList<>();
        instanceId.add(correlationId);
        String baseUrl = String.format("https://%s/%s",TransceiverManager.getInstance().getBaseConfig().getHost(),"enq/queryQos");

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setmConnectTimeout(10000);
        httpUtil.setmReadTimeout(10000);

        JSONObject bodyObj = new JSONObject();
        try {
            JSONArray instance = new JSONArray();

            for(String id : instanceId){
                instance.put(id);
            }
            bodyObj.put("instanceId", instance);
            bodyObj.put("qosType", qosType);
            String respStr = httpUtil.post(baseUrl, bodyObj.toString());
            if (respStr == null) {
                return false;
            } else {
                JSONObject respObj = new JSONObject(respStr);
                int code = respObj.getInt("code");
                if(code == 0){
                    JSONObject dataObj = respObj.getJSONObject("data");
                    if(dataObj.getString(correlationId).equals("success")){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            String message = String.format("correlationId=[%s]拆除异常, message=[%s]", instanceId.toString(), e.toString());
            LogUtil.e(ConfigConsts.LOG_TAG, message);
        }
        return false;
    }



    /**
     * Rebuilds the whole file from ipQoSInfoMap as
     * {"qos":{"record":[{ip,correlationId,qosType,endTimeStamp},...]}}, which is the shape
     * clearHistoryQos reads back. An empty map writes an empty record array. Callers already hold
     * the monitor, and Java monitors are reentrant, so the synchronized modifier does not block
     * them.
     */
    private synchronized void rsyncQosRecord() {
        String path = String.format("%s/%s",
                FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext())
                ,ConfigConsts.QOSLOCALFILE);
        FileUtil.createFile(path);
        if(!FileUtil.checkFileExsits(path)){
            FileUtil.createFile(path);
        }
        try {
            LogUtil.i(ConfigConsts.LOG_TAG,"try to init qos record by file");
            JSONObject record = new JSONObject();
            JSONObject qosObj = new JSONObject();
            JSONArray recordArr = new JSONArray();
            for(String ip :ipQoSInfoMap.keySet()){
                JSONObject recordObj = new JSONObject();
                recordObj.put("ip", ip);
                recordObj.put("correlationId",ipQoSInfoMap.get(ip).getString("correlationId"));
                recordObj.put("qosType",ipQoSInfoMap.get(ip).getString("qosType"));
                recordObj.put("endTimeStamp",ipQoSInfoMap.get(ip).getString("endTimeStamp"));
                recordArr.put(recordObj);
            }
            qosObj.put("record",recordArr);
            record.put("qos",qosObj);
            FileUtil.saveFile(path,record.toString());
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(ConfigConsts.LOG_TAG,e.toString());
        }
    }


    /**
     * Checks that the map is non-empty and that durationSec is between 1 and 3600; if not, it
     * returns null. Each IP then gets a fresh record that replaces any earlier one for that IP.
     * The qosType comes from the current config, not from the server reply. The method returns the
     * IPs it stored and persists the map once, after the loop.
     */
    public synchronized ArrayList<String> addQosInfo(HashMap<String,String> ipCorrelationInfoMap ,int durationSec){
        if(ipCorrelationInfoMap == null || ipCorrelationInfoMap.size() < 1 || durationSec < 1 || durationSec > 3600){
            LogUtil.e(ConfigConsts.LOG_TAG,"check param failed");
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (String ip : ipCorrelationInfoMap.keySet()){
            // The end is set 30 seconds before the full duration. With now 1000 and durationSec
            // 600 the end is 1570, while a duration of 30 or less gives an end at or before now.
            // Such a record is already expired for isQosByIp.
            long endTimeStamp = System.currentTimeMillis()/1000 + durationSec - 30;
            JSONObject detailObj = new JSONObject();
            try {
                detailObj.put("correlationId",ipCorrelationInfoMap.get(ip));
                detailObj.put("qosType",TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType());
                detailObj.put("endTimeStamp", endTimeStamp);
                ipQoSInfoMap.put(ip, detailObj);
                result.add(ip);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        rsyncQosRecord();
        return result;
    }

    /**
     * Cancels the server session only when the query reports it active. The local record is then
     * removed and the file rewritten, whatever the server said and even if reading the record
     * failed. This method leaves ping monitors and the event id for the IP in place.
     */
    public synchronized void clearQosByIp(String ip) {
        if(ipQoSInfoMap.containsKey(ip)){
            try {
                if(queryQosByCorrelationId(ipQoSInfoMap.get(ip).getString("correlationId"),
                        ipQoSInfoMap.get(ip).getString("qosType"))){
                    cancelQosByCorrelationId(ipQoSInfoMap.get(ip).getString("correlationId"),
                            ipQoSInfoMap.get(ip).getString("qosType"));
                }
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.e(ConfigConsts.LOG_TAG,String.format("clear ip history error:%s",e.toString()));
            }
            ipQoSInfoMap.remove(ip);
            rsyncQosRecord();
        }
    }



    /**
     * Always resets the tag and the event-id map. When neither map holds anything, it only
     * rewrites the file, which at that point holds an empty record array. Otherwise it cancels
     * every recorded session directly, without the query step used by clearQosByIp. It then stops
     * every ping monitor, clears both maps and persists the empty state.
     */
    public synchronized void cancelQosAll(){
        qosEventTag= "";
        qosEventIdMap = new HashMap<>();
        if(ipQoSInfoMap.size() <= 0 && ipPingMonitorInfoMap.size() <= 0){
            rsyncQosRecord();
            return;
        }
        JSONObject result = new JSONObject();
        for (Map.Entry<String,JSONObject> entry : ipQoSInfoMap.entrySet()){
            JSONObject obj = entry.getValue();
            try {
                String res = cancelQosByCorrelationId(obj.getString("correlationId"),
                        obj.getString("qosType"));
                // Each IP's cancel code is gathered into one JSON object, so the single log line
                // below shows the outcome for every IP, including "-2" for failed calls.
                result.put(entry.getKey(),res);
            }catch (JSONException e){
                e.printStackTrace();
                try {
                    // "-3" marks an entry whose fields could not be read, so it stays distinct
                    // from the "-2" returned by cancelQosByCorrelationId.
                    result.put(entry.getKey(),"-3");
                }catch (JSONException e1){
                    e1.printStackTrace();
                    LogUtil.e(ConfigConsts.LOG_TAG,e.toString());
                }
            }
        }
        for(String ip:ipPingMonitorInfoMap.keySet()){
            if(ipPingMonitorInfoMap.get(ip)!=null){
                ipPingMonitorInfoMap.get(ip).stopMonitor();
            }
        }
        LogUtil.i(ConfigConsts.LOG_TAG,"cancelQoSResult:"+result.toString());
        ipQoSInfoMap.clear();
        ipPingMonitorInfoMap.clear();
        rsyncQosRecord();
    }

    /**
     * The checks here run on the caller's thread and return error codes at once. Once they pass,
     * the method returns SUCCESS, which only means the request was accepted. The real outcome is
     * reported later by the worker thread's finally block, through the callbacks. An IP shorter
     * than 4 characters, such as "1.2", is rejected. duration is forwarded to the server unchecked
     * and may be empty.
     */
    public int startQosApp(LocalTaskParam localTaskParam) {
        if (localTaskParam.param.get("ip") == null || localTaskParam.param.get("ip").length() < 4) {
            LogUtil.e(ConfigConsts.LOG_TAG,"startQosApp invalid host");
            return  ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        String ip = localTaskParam.param.get("ip");
        String duration = "";
        if(localTaskParam.param.containsKey("duration")){
            duration = localTaskParam.param.get("duration");
        }
        if(!TransceiverManager.getInstance().getControlConfig().getQosAvailable()){
            LogUtil.i(ConfigConsts.LOG_TAG,"startQosApp qosService功能无法开启，qos云控未开启");
            return  ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
        }
        if(TransceiverManager.getInstance().getControlConfig().getQosConfig() == null){
            LogUtil.i(ConfigConsts.LOG_TAG,"startQosApp qosService功能无法开启，qos配置获取失败");
            return  ErrorCode.ERROR_CONFIG_PARAM_INVALID.getKey();
        }
        if(TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType().equals("")){
            LogUtil.i(ConfigConsts.LOG_TAG,"startQosApp qosService功能无法开启，qosType为空");
            return  ErrorCode.ERROR_CONFIG_PARAM_INVALID.getKey();
        }
        // The anonymous Runnable can capture only effectively final locals, and duration is
        // reassigned above. It is therefore copied into finalDuration.
        String finalDuration = duration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // eventCode starts as SUCCESS. Every early return below sets its own code and
                // description first, because the finally block reports whatever values these hold
                // at exit.
                String eventCode = ErrorCode.SUCCESS.getKeyStr();
                String eventDes = "";
                ArrayList<String> rtList = new ArrayList<>();
                HashMap<String,String> reportMap = new HashMap<>();
                JSONObject output = new JSONObject();
                JSONObject exData = new JSONObject();

                try {
                    // These defaults are what the callback receives when the request fails:
                    // qosState shows whether any IP was already under QoS before this request, and
                    // the other fields stay 0 or empty.
                    exData.put("qosState",QosService.getInstance().isQosByDevice());
                    exData.put("qosStartUnixTimestamp", 0);
                    exData.put("qosDuration","");
                    exData.put("qosTag","");
                    exData.put("qosUuid","");
                    //refresh network info
                    TransceiverManager.getInstance().refreshNetworkInfo();
                    // The access type is read right after refreshNetworkInfo. Only "4G" and "5G"
                    // proceed. If netaccesstype were null, equals would throw into the outer
                    // catch, which reports ERROR_PARAM_TASK_INVALID.
                    boolean isnetwork4G = TransceiverManager.getInstance().netaccesstype.equals("4G");
                    if(!isnetwork4G){
                        boolean is5g = TransceiverManager.getInstance().netaccesstype.equals("5G");
                        if(!is5g){
                            eventDes = "startQosApp qosService功能无法开启，当前没有使用4G或者5G网络";
                            eventCode = ErrorCode.ERROR_NETENV_UNSUPPORT.getKeyStr();
                            reportMap.put("eventcode", eventCode);
                            LogUtil.i(ConfigConsts.LOG_TAG,eventDes);
                            return;
                        }
                    }
                    String qosType = TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType();
                    // The qCloud case fetches a token but ignores whether that succeeded, and
                    // cmcc4G only logs. Only ctcc4G requires a token and stops with
                    // ERROR_NETENV_UNSUPPORT without one. Any other qosType also stops with
                    // ERROR_NETENV_UNSUPPORT.
                    switch (qosType){
                        case "qCloud":
                            QosService.getInstance().refreshSecurityToken();
                            break;
                        case "cmcc4G":
                            LogUtil.i(ConfigConsts.LOG_TAG,"startQosApp qosService功能开启，qosType:["+qosType+"]");
                            break;
                        case "ctcc4G":
                            boolean refresh = QosService.getInstance().refreshSecurityToken();
                            if(!refresh){
                                eventDes = "startQosApp qosService功能无法开启，当前没有使用电信4G网络，获取token失败";
                                eventCode = ErrorCode.ERROR_NETENV_UNSUPPORT.getKeyStr();
                                reportMap.put("eventcode", eventCode);
                                LogUtil.i(ConfigConsts.LOG_TAG,eventDes);
                                return;
                            }
                            LogUtil.i(ConfigConsts.LOG_TAG,"qosService功能开启，qosType:["+qosType+"], 当前正在使用电信4G网络");
                            break;
                        default:
                            eventDes = "startQosApp qosService功能无法开启，qosType:["+qosType+"] is incorrect";
                            eventCode = ErrorCode.ERROR_NETENV_UNSUPPORT.getKeyStr();
                            reportMap.put("eventcode", eventCode);
                            LogUtil.i(ConfigConsts.LOG_TAG,eventDes);
                            return;
                    }

                    //clear old qos
                    synchronized (QosService.this) {
                    if(ipQoSInfoMap.containsKey(ip)){
                        try {
                            if(queryQosByCorrelationId(ipQoSInfoMap.get(ip).getString("correlationId"),
                                    ipQoSInfoMap.get(ip).getString("qosType"))){
                                cancelQosByCorrelationId(ipQoSInfoMap.get(ip).getString("correlationId"),
                                        ipQoSInfoMap.get(ip).getString("qosType"));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            LogUtil.e(ConfigConsts.LOG_TAG,String.format("startQosApp clear ip history error:%s",e.toString()));
                        }
                        ipQoSInfoMap.remove(ip);
                        rsyncQosRecord();
                    }
                    }
                    boolean isDetect = TransceiverManager.getInstance().getControlConfig().getQosConfig().isDetect();
                    if (isDetect && TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectFreq() > 0
                            && TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectDuration() > 0) {
                        try {
                            // The ping count is detectDuration divided by detectFreq, in integer
                            // division. For example 10000 / 1000 gives 10 pings, while 500 / 1000
                            // gives 0, so no ping is sent. The ping uses a fixed payload, and its
                            // result string goes into rtList, which is sent as netData.
                            int count = TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectDuration()
                                    / TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectFreq();
                            if(count > 0) {
                                rtList.add(NativeManager.getInstance().ping(ip,"123456789012345678".getBytes(), count,
                                        TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectFreq(),
                                        TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectTimeout()));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtil.e(ConfigConsts.LOG_TAG,String.format("startQosApp prepare netData error:%s",e.toString()));
                        }
                    }

                    // The request names only the one IP. dbm and cid are always reported empty
                    // from this method.
                    ArrayList<String> qosIp = new ArrayList<>();
                    qosIp.add(ip);
                    reportMap.put("netaccesstype", "");
                    if (TransceiverManager.getInstance().netaccesstype!=null) {
                        reportMap.put("netaccesstype", TransceiverManager.getInstance().netaccesstype);
                    }
                    reportMap.put("ip", qosIp.toString());
                    reportMap.put("netData", rtList.toString());
                    reportMap.put("dbm", "");
                    reportMap.put("cid", "");
                    ArrayList<String> qosDurations = new ArrayList<>();
                    qosDurations.add(finalDuration);
                    // The request pairs the single IP with the probe results and the requested
                    // duration, in parallel lists, and is posted to the enq/startQos path. A null
                    // reply ends the request with ERROR_HTTP_RESP_NULL.
                    QosStrategyReq req = new QosStrategyReq(qosIp,rtList,qosDurations);
                    HttpUtil httpUtil = new HttpUtil();
                    httpUtil.setmConnectTimeout(10000);
                    httpUtil.setmReadTimeout(10000);
                    String respStr = httpUtil.post(String.format("https://%s/%s",TransceiverManager.getInstance().getBaseConfig().getHost(),"enq/startQos"),
                            req.generatePostParam());
                    if (respStr == null) {
                        eventDes = "startQosApp enq qos server response is null";
                        eventCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKeyStr();
                        reportMap.put("eventcode",eventCode);
                        LogUtil.e(ConfigConsts.LOG_TAG,eventDes);
                        return;
                    } else {
                        LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp enq qos server response is " + respStr);
                        ArrayList<String> referIps= new ArrayList<>();
                        HashMap<String,String> ipCorrelationInfoMap = new HashMap<>();
                        try {
                            JSONObject respObj = new JSONObject(respStr);
                            int qosDuration = 0;
                            int monitorDuration = 0;
                            int monitorFreq = 0;
                            String tag ="";
                            String uuid = "";
                            boolean isPingMonitor = false;
                            // If code is missing or non-zero, or data is absent, the server has
                            // refused the QoS and the request fails.
                            if(respObj.has("code") && respObj.getInt("code")==0 && respObj.has("data")){
                                JSONObject dataObj = respObj.getJSONObject("data");
                                // Each of these fields is required. A missing field or one of the
                                // wrong type throws JSONException, which the catch at the end of
                                // this try reports as ERROR_HTTP_RESP_INVALID.
                                uuid =dataObj.getString("uuid");
                                tag = respObj.getJSONObject("data").getString("tag");
                                monitorDuration = respObj.getJSONObject("data").getInt("monitorDuration");
                                qosDuration = respObj.getJSONObject("data").getInt("qosDuration");
                                monitorFreq = respObj.getJSONObject("data").getInt("monitorFreq");
                                isPingMonitor = respObj.getJSONObject("data").getBoolean("isOpenPingMonitor");
                                // Out-of-range values are replaced with a default rather than
                                // clamped to the nearest limit. For example, qosDuration 0 or 5000
                                // becomes 3600, and monitorFreq 3 or 2500 becomes 1000, not 2000.
                                if(qosDuration > 3600 || qosDuration < 1){
                                    qosDuration = 3600;
                                }
                                if(monitorDuration > 3600 || monitorDuration < 1){
                                    monitorDuration = 3600;
                                }
                                if(monitorFreq > 2000 || monitorFreq < 5){
                                    monitorFreq = 1000;
                                }
                                // Only entries that NetUtil.isIPv4 accepts are kept. referIps is
                                // used only in the report.
                                JSONArray referIpObj = respObj.getJSONObject("data").getJSONArray("referIp");
                                for(int i = 0; i < referIpObj.length(); i++){
                                    String tmpIp = referIpObj.getString(i);
                                    if(NetUtil.isIPv4(tmpIp)){
                                        referIps.add(tmpIp);
                                    }
                                }

                                // Maps each IP granted QoS to its correlationId. An entry that
                                // throws on getString is logged and skipped, and the rest of the
                                // reply is still used.
                                JSONObject ipCorrelationInfoObj = respObj.getJSONObject("data").getJSONObject("qosIpInstanceIdMap");
                                Iterator<String> iterator = ipCorrelationInfoObj.keys();
                                while (iterator.hasNext()){
                                    String tmpIp = iterator.next();
                                    try {
                                        ipCorrelationInfoMap.put(tmpIp,ipCorrelationInfoObj.getString(tmpIp));
                                    }catch (JSONException e){
                                        LogUtil.e(ConfigConsts.LOG_TAG,String.format("startQosApp parse qosIpInstanceMap failed:%s",e.toString()));
                                    }
                                }

                            } else {
                                eventCode = ErrorCode.ERROR_HTTP_RESP_INVALID.getKeyStr();
                                eventDes = "startQosApp enq qos server refused the qos";
                                reportMap.put("eventcode",eventCode);
                                LogUtil.i(ConfigConsts.LOG_TAG,eventDes);
                                return;
                            }
                            reportMap.put("qosUuid",uuid);
                            // The uuid is stored under the requested IP even if the server's map
                            // names other IPs. Only one tag is kept, so each new start replaces
                            // it.
                            QosService.getInstance().setQosEventId(ip,uuid);
                            QosService.getInstance().setQosEventTag(tag);
                            reportMap.put("qosIp",ipCorrelationInfoMap.keySet().toString());
                            reportMap.put("qosDuration", String.valueOf(qosDuration));
                            reportMap.put("qosReferIp",referIps.toString());
                            reportMap.put("qosTag", tag);
                            try {
                                exData.put("qosTag", tag);
                                exData.put("qosUuid", uuid);
                                // Clamping has already put qosDuration between 1 and 3600, so
                                // addQosInfo's range check passes. Its returned IPs decide whether
                                // the report shows an active state, a start time and a duration.
                                // When the server map is empty, nothing is recorded, yet the
                                // request is still reported as successful.
                                if(ipCorrelationInfoMap.size() >0 && qosDuration >0) {
                                    ArrayList<String> cResultIp = QosService.getInstance().addQosInfo(ipCorrelationInfoMap, qosDuration);
                                    if (cResultIp != null) {
                                        reportMap.put("qosRes", cResultIp.toString());
                                    }
                                    if (cResultIp == null || cResultIp.size() < 1) {
                                        LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp none ip has been qos");
                                    } else {
                                        exData.put("qosState", QosService.getInstance().isQosByDevice());
                                        exData.put("qosStartUnixTimestamp", System.currentTimeMillis() / 1000);
                                        exData.put("qosDuration", qosDuration);
                                        // This check only writes a log line and does not affect
                                        // the outcome.
                                        if (cResultIp.size() == 1 && cResultIp.get(0).compareToIgnoreCase(ip) == 0) {
                                            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp qosed ip has been monitored");
                                        }
                                    }
                                }
                                if(isPingMonitor) {
                                    int finalMonitorDuration = monitorDuration;
                                    int finalMonitorFreq = monitorFreq;
                                    // The monitor starts on its own thread, so the result may be
                                    // reported before the monitor exists. Under the monitor lock,
                                    // any monitor already running for this IP is stopped and
                                    // replaced. The IP monitored is the requested one, not the
                                    // keys of the server map.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                synchronized (QosService.this) {
                                                if(ipPingMonitorInfoMap.containsKey(ip) && ipPingMonitorInfoMap.get(ip) != null) {
                                                    ipPingMonitorInfoMap.get(ip).stopMonitor();
                                                    LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp ip:"+ ip+",stop old pingMonitor");
                                                }
                                                PingMonitor pingMonitor = new PingMonitor();
                                                pingMonitor.startMonitor(ip, finalMonitorDuration,finalMonitorFreq,"",null);
                                                ipPingMonitorInfoMap.put(ip, pingMonitor);
                                                }
                                                LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp ip:"+ ip+",create new pingMonitor");
                                            }catch (Exception e){
                                                LogUtil.e(ConfigConsts.LOG_TAG,"startQosApp ip:"+ ip+",start local pingMonitor error: "+e.toString());
                                            }
                                        }
                                    }).start();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.i(ConfigConsts.LOG_TAG,"startQosApp "+e.toString());
                            }
                            eventDes =  "startQosApp ok";
                            eventCode = ErrorCode.SUCCESS.getKeyStr();
                            reportMap.put("eventcode",eventCode);
                            LogUtil.i(ConfigConsts.LOG_TAG,eventDes);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            eventCode = ErrorCode.ERROR_HTTP_RESP_INVALID.getKeyStr();
                            eventDes = String.format("startQosApp parse qos server response failed:%s",e.toString());
                            reportMap.put("eventcode",eventCode);
                            LogUtil.i(ConfigConsts.LOG_TAG,eventDes);
                            return;
                        }
                    }


                } catch (Exception e) {
                    // Any unexpected exception in the worker, including one from the network-type
                    // check, is reported as ERROR_PARAM_TASK_INVALID.
                    eventDes = String.format("startQosApp start qos error:%s",e.toString());
                    eventCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKeyStr();
                    reportMap.put("eventcode",eventCode);
                    LogUtil.i(ConfigConsts.LOG_TAG,eventDes);
                } finally {
                    // every exit path reports the final result exactly once
                    try {
                        // The result is wrapped as {"localTaskApi":{code,msg,param,data,cmd}} and
                        // sent to the global signal pipe and to the task's own callback when each
                        // is present. After that comes the qosInfo report. A JSONException while
                        // building the wrapper skips both the notifications and the report.
                        output.put("code", eventCode);
                        output.put("msg", eventDes);
                        output.put("param", LocalTaskParam.generateJsonStr(localTaskParam));
                        output.put("data", exData);
                        output.put("cmd", localTaskParam.cmd);
                        JSONObject json = new JSONObject();
                        json.put("localTaskApi", output);
                        if (TransceiverManager.getInstance().signalPipeCallback!= null) {
                            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp enter TransceiverManager.getInstance().signalPipeCallback is not null");
                            TransceiverManager.getInstance().signalPipeCallback.notifySystemInfo(json.toString());
                        } else {
                            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp check TransceiverManager.getInstance().signalPipeCallback is null");
                        }
                        if (localTaskParam.callback != null) {
                            localTaskParam.callback.notifySystemInfo(json.toString());
                        }
                        ReportBase.report("qosInfo",reportMap);
                    }catch (JSONException e){
                        e.printStackTrace();
                        LogUtil.i(ConfigConsts.LOG_TAG,String.format("startQosApp Exceptin:%s",e.toString()));
                    }
                }
            }
        }).start();
        return  ErrorCode.SUCCESS.getKey();
    }

    /**
     * The IP is checked but not otherwise used: cancelQosAll tears down every IP's session. Unlike
     * startQosApp, this method does not check that the QoS config exists. It returns SUCCESS at
     * once, and its thread always sends code "0" after the cancel.
     */
    public int stopQosApp(LocalTaskParam param) {
        if (param.param.get("ip") == null || param.param.get("ip").length() < 4) {
            LogUtil.e(ConfigConsts.LOG_TAG,"invalid host");
            return  ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        if(!TransceiverManager.getInstance().getControlConfig().getQosAvailable()){
            LogUtil.i(ConfigConsts.LOG_TAG,"qosService功能无法开启，qos云控未开启");
            return  ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                QosService.getInstance().cancelQosAll();
                try {
                    if (TransceiverManager.getInstance().signalPipeCallback != null || param.callback != null) {
                        JSONObject output = new JSONObject();
                        JSONObject exData = new JSONObject();
                        // cancelQosAll has just cleared ipQoSInfoMap, so this reads false unless
                        // another start added a record in between. qosDuration is sent as the
                        // number 0 here, where startQosApp's default is the empty string.
                        exData.put("qosState", QosService.getInstance().isQosByDevice());
                        exData.put("qosStartUnixTimestamp", 0);
                        exData.put("qosDuration", 0);
                        exData.put("qosTag","");
                        exData.put("qosUuid","");
                        output.put("code", "0");
                        output.put("msg", "ok");
                        output.put("param", LocalTaskParam.generateJsonStr(param));
                        output.put("data", exData);
                        output.put("cmd",param.cmd);
                        JSONObject json = new JSONObject();
                        json.put("localTaskApi",output);
                        if (TransceiverManager.getInstance().signalPipeCallback != null) {
                            TransceiverManager.getInstance().signalPipeCallback.notifySystemInfo(json.toString());
                        }
                        if (param.callback != null) {
                            param.callback.notifySystemInfo(json.toString());
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    LogUtil.i(ConfigConsts.LOG_TAG,e.toString());
                }
            }
        }).start();

        return ErrorCode.SUCCESS.getKey();
    }



}
