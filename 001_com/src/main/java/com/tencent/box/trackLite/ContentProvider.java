/*
 * Carrier of the values an app hands the tracker up front. These are the report target (attaid and
 * token), app and account identifiers, game business fields, device and referrer, the channel tag,
 * and an IParamProvider for values that change at run time. Apps fill a Builder through chained
 * setters and call build, which copies each Builder field into a new instance.
 * CommParamHolder.setContentProvider then copies the fields again into the shared holder. All
 * fields are package-private, so only code in this package reads them.
 */
package com.tencent.box.trackLite;

public class ContentProvider {

    // 灯塔信息
    String attaid;
    String token;

    IParamProvider provider;

    // appVersion
    String appVersion;
    String appKey;
    String f_device;
    String f_refer;

    // uid
    String uid;
    // appid
    String appid;
    // openid
    String openid;
    // acctype
    String accType;

    /**
     * 业务信息
     */
    String business;
    String bid;
    String sdk_appid;
    String game_id;
    String area_id;
    String partition;
    String role_id;

    String channel_tag;

    /**
     * Private, so Builder.build is the only way to create an instance. Fields are copied here, so
     * later setter calls on the Builder do not change an object already built.
     */
    private ContentProvider(Builder builder) {
        attaid = builder.attaid;
        token = builder.token;
        appVersion = builder.appVersion;
        appKey = builder.appkey;
        uid = builder.uid;
        appid = builder.appid;
        openid = builder.openid;
        accType = builder.accType;
        business = builder.business;
        bid = builder.bid;
        sdk_appid = builder.sdk_appid;
        game_id = builder.game_id;
        area_id = builder.area_id;
        partition = builder.partition;
        role_id = builder.role_id;
        f_device = builder.f_device;
        f_refer = builder.f_refer;
        channel_tag = builder.channel_tag;
        provider = builder.provider;
    }


    /**
     * Every field starts null except provider, which the constructor takes. Any value left unset
     * stays null through build and is sent as null in reports.
     */
    public static class Builder {
        // 灯塔信息
        String attaid = null;
        String token = null;
        IParamProvider provider;

        // appVersion
        String appVersion = null;
        String appkey = null;

        // uid
        String uid = null;
        // appid
        String appid = null;
        // openid
        String openid = null;
        // acctype
        String accType = null;
        /**
         * 业务信息
         */
        String business = null;
        String bid = null;
        String sdk_appid = null;
        String game_id = null;
        String area_id = null;
        String partition = null;

        String role_id = null;

        // 业务设备ID
        String f_device = null;
        // 页面来源
        String f_refer = null;

        // 渠道
        String channel_tag = null;

        /**
         * The provider is the only value required at construction. A null provider is accepted
         * here, but later env, match, room and tournament lookups in CommParamHolder then throw.
         */
        public Builder(IParamProvider provider){
            this.provider = provider;
        }

        /**
         * Can be called more than once. Each call makes a separate object from the Builder's
         * current values.
         */
        public ContentProvider build() {
            return new ContentProvider(this);
        }

        /**
         * 登入方式
         */
        public Builder setAccType(String accType) {
            // Each setter returns this so calls can chain. Calling the same setter twice keeps the
            // last value. This one is sent as acctype.
            this.accType = accType;
            return this;
        }

        /**
         * 游戏appID
         */
        public Builder setAppID(String appID) {
            this.appid = appID;
            return this;
        }

        /**
         * 设置参数
         */
        public Builder setAppKey(String appKey) {
            // Sent in every report as f_appkey.
            this.appkey = appKey;
            return this;
        }

        /**
         * 应用版本号
         */
        public Builder setAppVersion(String appVersion) {
            // Sent in every report as f_app_version.
            this.appVersion = appVersion;
            return this;
        }

        /**
         * 游戏大区ID
         */
        public Builder setAreaId(String areaId) {
            this.area_id = areaId;
            return this;
        }

        /**
         * 灯塔 attaid
         */
        public Builder setAttaId(String attaId) {
            // reportAtta uses this value as its target, and every report also carries it as the
            // attaid field.
            this.attaid = attaId;
            return this;
        }

        /**
         * opsbid
         */
        public Builder setBID(String bID) {
            this.bid = bID;
            return this;
        }

        /**
         * 业务ID
         */
        public Builder setBusiness(String business) {
            this.business = business;
            return this;
        }

        /**
         *  设置 渠道 Tag
         */
        public Builder setChannelTag(String channelTag) {
            // Sent in every report as channel_tag.
            this.channel_tag = channelTag;
            return this;
        }

        /**
         * 业务设备ID
         */
        public Builder setDevice(String device) {
            // Sent in every report as f_device.
            this.f_device = device;
            return this;
        }

        /**
         * 游戏ID
         */
        public Builder setGameId(String gameId) {
            this.game_id = gameId;
            return this;
        }

        /**
         * openID
         */
        public Builder setOpenID(String openID) {
            this.openid = openID;
            return this;
        }

        /**
         * 游戏平台
         */
        public Builder setPartition(String partition) {
            this.partition = partition;
            return this;
        }

        /**
         * 页面来源
         */
        public Builder setRefer(String refer) {
            // Sent in every report as f_refer. It is separate from the per-event element
            // parameter.
            this.f_refer = refer;
            return this;
        }

        /**
         * 游戏角色ID
         */
        public Builder setRoleId(String roleId) {
            this.role_id = roleId;
            return this;
        }

        /**
         * 业务侧填写
         */
        public Builder setSdkAppId(String sdkAppId) {
            this.sdk_appid = sdkAppId;
            return this;
        }

        /**
         * 灯塔token
         */
        public Builder setToken(String token) {
            // Paired with the attaid as the target of reportAtta.
            this.token = token;
            return this;
        }

        /**
         * 用户唯一标识 账号
         */
        public Builder setUID(String uID) {
            this.uid = uID;
            return this;
        }
    }
}
