/*
 * Builds HTTPS request URLs for each service group by looking up the host for the current
 * environment name and formatting it with a fixed path prefix and the caller's path. curServer
 * selects the entry in serverMap, connServerMap, h5Map and trpcConnServerMap. Stream URLs use the
 * separate curStreamServer against streamServerMap, so the two can point at different
 * environments. Lookups happen on every call, so assigning curServer switches all later URLs at
 * once. The data-report URL is picked from three fixed strings instead of the maps.
 */
package com.loopj.android.tgahttp.Configs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtil {
    // ------------------------------------------------------------------------------- 通用协议接口
    public static String getCommonHttpUrl(String path) {
        return String.format("https://%s/app/platform/%s", getServerDomain(), path);
    }

    // ------------------------------------------------------------------------------- app协议接口
    public static String getHttpUrl(String path) {
        return String.format("https://%s/app/hpjy/%s", getServerDomain(), path);
    }
    // ------------------------------------------------------------------------------- stream协议接口
    public static String getStreamUrl(String path){
        // Uses curStreamServer, not curServer, so with curServer "test" and curStreamServer
        // "release" stream calls still go to api.service.example.
        return String.format("https://%s/app/stream/%s", getStreamServerDomain(), path);
    }
    //------------------------------------------------------------------------------- chest协议接口
    public static String getChestUrl(String path) {
        return String.format("https://%s/chest/hpjy/%s", getServerDomain(), path);

    }
    //------------------------------------------------------------------------------- card协议接口
    public static String getCardUrl(String path) {
        return String.format("https://%s/card/hpjy/%s", getServerDomain(), path);

    }
    //------------------------------------------------------------------------------- coin协议接口
    public static String getCoinUrl(String path) {
        return String.format("https://%s/coin/hpjy/%s", getServerDomain(), path);

    }
    //------------------------------------------------------------------------------- player协议接口
    public static String getPlayerUrl(String path) {
        return String.format("https://%s/player/hpjy/%s", getServerDomain(), path);

    }
    //------------------------------------------------------------------------------- user协议接口
    public static String getUserHttpUrl(String path){
        return String.format("https://%s/user/hpjy/%s", getServerDomain(), path);
    }
    //------------------------------------------------------------------------------- guess协议接口
    public static String getGuessUrl(String path){
        return String.format("https://%s/guess/hpjy/%s", getServerDomain(), path);
    }
    //------------------------------------------------------------------------------- rank协议接口
    public static String getRankUrl(String path){
        return String.format("https://%s/league/hpjy/%s", getServerDomain(), path);
    }
    //------------------------------------------------------------------------------- friend协议接口
    public static String getFriendUrl(String path){
        return String.format("https://%s/friend/hpjy/%s", getServerDomain(), path);
    }
    //------------------------------------------------------------------------------- cheer协议接口
    public static String getCheerUrl(String path){
        return String.format("https://%s/cheer/hpjy/%s", getServerDomain(), path);

    }
    //------------------------------------------------------------------------------- popularSkin协议接口
    public static String getPopularSkinUrl(String path){
        return String.format("https://%s/popularskin/hpjy/%s", getServerDomain(), path);
    }
    //------------------------------------------------------------------------------- parachute协议接口
    public static String getParachuteUrl(String path){
        return String.format("https://%s/parachute/hpjy/%s", getServerDomain(), path);
    }
    //------------------------------------------------------------------------------- challenge协议接口
    public static String getChallengeUrl(String path){
        return String.format("https://%s/challenge/hpjy/%s", getServerDomain(), path);

    }
    //------------------------------------------------------------------------------- subscribe协议接口
    public static String getSubscribeUrl(String path){
        return String.format("https://%s/subscribe/hpjy/%s", getServerDomain(), path);
    }
    //-------------------------------------------------------------------------------- matchpass协议接口
    public static String getMatchPassUrl(String path){
        return String.format("https://%s/matchpass/hpjy/%s", getServerDomain(), path);
    }
    //------------------------------------------------------------------------------- 各环境服务器地址
   private static final Map<String, String> serverMap = new LinkedHashMap<String, String>();
   /**
    * Connection hosts keyed by the same environment names; pre-release and release share one host.
    */
   private static final Map<String, String> connServerMap = new HashMap<String, String>();
    /**
     * Maps an environment to an integer code rather than a host; getH5ServerDomain returns that
     * code.
     */
    private static final Map<String, Integer> h5Map = new HashMap<String, Integer>();
    /**
     * Message hosts; exp points to the pre- host, and pre-release shares the release host.
     */
    private static final Map<String, String> trpcConnServerMap = new HashMap<String, String>();
    /**
     * Has only release and dev keys, so curStreamServer must be one of those two for
     * getStreamServerDomain to return a host.
     */
    private static final Map<String, String> streamServerMap = new HashMap<String, String>();
    static {
        streamServerMap.put("release", "api.service.example");
        streamServerMap.put("dev","test-api.service.example");

    }
    static {
        serverMap.put("dev", "dev-api.service.example");
        serverMap.put("test", "test-api.service.example");
        serverMap.put("test2", "test2-api.service.example");
        serverMap.put("adapt", "adapt-api.service.example");
        serverMap.put("exp", "exp-api.service.example");
        serverMap.put("pre-release", "pre-api.service.example");
        serverMap.put("release", "api.service.example");    //正式
    }

    static {
        connServerMap.put("dev", "dev-conn.service.example");

        connServerMap.put("test", "test-conn.service.example");
        connServerMap.put("test2", "test2-conn.service.example");
        connServerMap.put("adapt", "adapt-conn.service.example");
        connServerMap.put("exp", "exp-conn.service.example");
        connServerMap.put("pre-release", "conn.service.example");
        connServerMap.put("release", "conn.service.example");
    }

    //h5地址,1-正式，2-adapt，3-dev，4-test，5-预发布，6-体验服，7-test2
    static {
        h5Map.put("dev", 3);
        h5Map.put("test", 4);
        h5Map.put("test2", 7);
        h5Map.put("adapt", 2);
        h5Map.put("exp", 6);
        h5Map.put("pre-release", 5);
        h5Map.put("release", 1);
    }


    static {
        //trpc接口地址
        trpcConnServerMap.put("dev", "dev-msg.service.example");
        trpcConnServerMap.put("test", "test-msg.service.example");
        trpcConnServerMap.put("test2", "test2-msg.service.example");
        trpcConnServerMap.put("adapt", "adapt-msg.service.example");
        trpcConnServerMap.put("exp", "pre-msg.service.example");
        trpcConnServerMap.put("pre-release", "msg.service.example");
        trpcConnServerMap.put("release", "msg.service.example");
    }

    /**
     * Must match a key of the environment maps; any other value makes getServerDomain return null,
     * which String.format writes into the URL as the literal host "null".
     */
    public static String curServer = "release";//线上正式环境
    public static String curStreamServer = "release";

    public static String getServerDomain() {
        return serverMap.get(curServer);
    }

    /**
     * Returns the backing LinkedHashMap itself, iterating in insertion order from dev to release;
     * entries a caller adds or changes affect every later URL lookup.
     */
    public static Map<String, String> getServerMap() {
        return serverMap;
    }

    public static String getStreamServerDomain(){
        return streamServerMap.get(curStreamServer);
    }

    public static String getConnServer() {
        return connServerMap.get(curServer);
    }

    /**
     * Unboxes the Integer from h5Map, so a curServer with no entry throws NullPointerException
     * instead of returning a code; "release" gives 1.
     */
    public static int getH5ServerDomain() {
        return h5Map.get(curServer);
    }

    public static String getTRPCConnServer() {
        return trpcConnServerMap.get(curServer);
    }
    /**
     * ios安全马甲包
     */
    public static boolean  isIosAcc (){
        // Reads the shared Configs.CLIENT_TYPE at call time, so it is false under the initial
        // value 0 until that field is set to 25.
        return Configs.CLIENT_TYPE == 25;
    }

    public static final String REPORT_EXP_IP_FORMAT = "https://exp-api.service.example/app/hpjy/dataReport";
    public static final String REPORT_TEST_IP_FORMAT = "https://test-api.service.example/app/hpjy/dataReport";
    public static final String REPORT_DOMAIN_URL = "https://api.service.example/app/hpjy/dataReport";
    /**
     * Picks by curServer: exp uses the exp host, pre-release and release use the production host,
     * and every other name, including dev, test, test2, adapt and unknown values, falls to the
     * test host; curServer must not be null since equals is called on it.
     */
    public static String getReportUrl(){
        String url;
        if (curServer.equals("exp")){
            url = REPORT_EXP_IP_FORMAT;
        }else if (curServer.equals("pre-release") || curServer.equals("release")){
            url = REPORT_DOMAIN_URL;
        }else{
            url = REPORT_TEST_IP_FORMAT;
        }
        return url;
    }
}
