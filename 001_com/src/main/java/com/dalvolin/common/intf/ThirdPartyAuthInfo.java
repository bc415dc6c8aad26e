package com.dalvolin.common.intf;

import app.util.Sanitizer;

/**
 * 第三方跳转时需要的授权信息，用于验证第三方用户身份
 */
public class ThirdPartyAuthInfo {

    private final String accessToken;
    /** 刷新token需要的凭据 */
    private final String refreshToken;
    private final String openId;
    /** 上面 accessToken 过期时间 */
    private final long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "ThirdPartyAuthInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", openId='" + openId + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }

    /**
     * 唯一构造函数
     *
     * @param accessToken 第三方的accessToken
     * @param builder 提供其余字段的 Builder
     */
    private ThirdPartyAuthInfo(String accessToken, Builder builder) {
        // Only build() calls this constructor, and it has already rejected an empty accessToken,
        // so accessToken is never empty here.
        this.accessToken = accessToken;
        // The builder's values are copied when the object is made, so later setter calls on the
        // same builder don't change this instance.
        this.refreshToken = builder.refreshToken;
        this.openId = builder.openId;
        this.expiresIn = builder.expiresIn;
    }

    /** {@link ThirdPartyAuthInfo} 的Builder */
    public static class Builder {
        private String refreshToken;
        private String openId;
        /**
         * Stays 0 if setExpiresIn is never called; refreshToken and openId likewise stay null.
         */
        private long expiresIn;

        /**
         * 设置 refreshToken，非必须
         *
         * @param refreshToken 要设置的 refreshToken
         * @return 本实例
         */
        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        /**
         * 设置 openId，非必须
         *
         * @param openId 要设置的 openId
         * @return 本实例
         */
        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        /**
         * 设置 expiresIn，非必须
         *
         * @param expiresIn 要设置的 expiresIn
         * @return 本实例
         */
        public Builder setExpiresIn(long expiresIn) {
            this.expiresIn = expiresIn;
            return this;
        }

        /**
         * 生成 {@link ThirdPartyAuthInfo}
         *
         * @param accessToken accessToken，必须
         * @return 如果 accessToken 无效，则返回null；否则，返回 {@link ThirdPartyAuthInfo} 新实例
         */
        public ThirdPartyAuthInfo build(String accessToken) {
            // An empty accessToken gives null rather than an exception, so callers must check the
            // result before using it.
            if (Sanitizer.isEmpty(accessToken)) {
                return null;
            }
            return new ThirdPartyAuthInfo(accessToken, this);
        }
    }
}
