/*
 * Holds the auth response: tokens with expiry, key fields, access point lists and a string map.
 * Each GroupAp pairs an address with a type and a list of ports.
 */
package com.tencent.estvbc.shadow.common;

import java.util.List;
import java.util.Map;

/**
 * @Description: auth接口返回bean
 */
public class AuthBean {
    public static class GroupAp {
        public int type;
        public String ap;
        public List<Integer> port_list;
    }
    public String auth_token;
    public String uuid;
    public String access_token;
    public String refresh_token;
    public int expire_in;
    public String kaibo_openid;
    public int encrypt_type;
    public String auth_key;
    public GroupAp[] group_ap_list;
    public String[] api_ap_list;
    public Map<String, String> config_key;
}
