/*
 * Extends the purchase result with an access key and a transaction number. equals accepts only
 * another instance of this subclass, then matches the inherited product and order ids through
 * isEquals and compares both extra fields.
 */
package com.dalvolin.common.intf;

import base.core.utils.IoUtils;

/**
 * vivo请求购买接口时，SDK返回的结果
 *
 */
public class RequestBuyResultForViVo extends RequestBuyResult {

    private final String accessKey;
    private final String transNo;

    public RequestBuyResultForViVo(String productId, String orderId, String accessKey, String transNo) {
        super(productId, orderId);
        this.accessKey = accessKey;
        this.transNo = transNo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o instanceof RequestBuyResultForViVo) {
            final RequestBuyResultForViVo that = (RequestBuyResultForViVo) o;
            return this.isEquals(that) &&
                    IoUtils.isEqual(this.accessKey, that.accessKey) &&
                    IoUtils.isEqual(this.transNo, that.transNo);
        }
        return false;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        // Wraps the base text, so only the product and order ids appear, e.g. [ResultForViVo:
        // [p=a, o=b]].
        return String.format("[ResultForViVo: %s]", super.toString());
    }
}
