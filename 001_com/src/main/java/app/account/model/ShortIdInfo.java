/*
 * Parses a JSON string into an immutable record of a short id, a status and two expiry strings.
 * parse copies the fields into a Builder and builds an instance only when the builder's isValid
 * check passes. Because the constructor is private, Builder.build is the only way to create one.
 */
package app.account.model;

import org.json.JSONObject;

import app.util.JsonUtils2;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
public class ShortIdInfo {

    public static class Builder {
        private String shortId;
        private int status;
        private String expiredTime;
        private String vvipExpiredTime;

        /**
         * A status of -1 marks a builder whose status was never set. parse always overwrites it,
         * with 0 when the JSON has no status.
         */
        public Builder() {
            this.shortId = null;
            this.status = -1;
            this.expiredTime = null;
            this.vvipExpiredTime = null;
        }

        public Builder setShortId(String shortId) {
            this.shortId = shortId;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setExpiredTime(String expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public Builder setVvipExpiredTime(String vvipExpiredTime) {
            this.vvipExpiredTime = vvipExpiredTime;
            return this;
        }

        /**
         * shortId and expiredTime are the required fields; status and vvipExpiredTime may hold any
         * value.
         */
        public boolean isValid() {
            return this.shortId != null && null != this.expiredTime;
        }

        public ShortIdInfo build() {
            return new ShortIdInfo(this);
        }
    }

    public final String shortId;
    public final int status;
    public final String expiredTime;
    public final String vvipExpiredTime;

    public static ShortIdInfo parse(String data) {
        if (data == null) {
            throw new IllegalArgumentException("parameters error");
        }
        Builder builder = new ShortIdInfo.Builder();
        JSONObject js = JsonUtils2.parseObject(data);
        // When JsonUtils2.parseObject gives null, parse returns null; null input throws instead.
        if (js == null) {
            return null;
        }
        String shortId = JsonUtils2.getStringOrNull(js, "shortId");
        int status = js.optInt("status");
        String expireTime = JsonUtils2.getStringOrNull(js, "expiredTime");
        // optString yields an empty string, never null, when vvipExpiredTime is missing, so this
        // field does not need to be present.
        String vvipExpiredTime = js.optString("vvipExpiredTime");

        builder.setShortId(shortId).setStatus(status).setExpiredTime(expireTime).setVvipExpiredTime(vvipExpiredTime);
        return builder.isValid() ? builder.build() : null;
    }

    private ShortIdInfo(Builder builder) {
        this.shortId = builder.shortId;
        this.status = builder.status;
        this.expiredTime = builder.expiredTime;
        this.vvipExpiredTime = builder.vvipExpiredTime;
    }
}
