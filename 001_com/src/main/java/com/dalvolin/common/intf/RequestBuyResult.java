/*
 * Holds the product id and order id returned after a purchase request, as two immutable fields
 * read through getters. equals and hashCode both depend only on these two fields, and equals hands
 * the field comparison to the public isEquals so subclasses can reuse it.
 */
package com.dalvolin.common.intf;

import base.core.utils.IoUtils;

/**
 * 在请求购买接口后，SDK返回的结果
 *
 */
public class RequestBuyResult {

    /** 请求购买接口时所传入的参数之一 */
    private final String productId;

    /** 订单号 */
    private final String orderId;

    public RequestBuyResult(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o instanceof RequestBuyResult) {
            return isEquals((RequestBuyResult)o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so with both fields null the hash is 31 * 0 + 0 = 0.
        int h = productId == null ? 0 : productId.hashCode();
        return 31 * h + (orderId == null ? 0 : orderId.hashCode());
    }

    /**
     * 获取订单号
     * @return 订单号字符串
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 获取Product ID
     * @return ProductId字符串
     */
    public String getProductId() {
        return productId;
    }

    /**
     * that must not be null, since its fields are read directly; equals checks for null before
     * calling here.
     */
    public boolean isEquals(RequestBuyResult that) {
        return IoUtils.isEqual(this.productId, that.productId) &&
                IoUtils.isEqual(this.orderId, that.orderId);
    }

    @Override
    public String toString() {
        return String.format("[p=%s, o=%s]", productId, orderId);
    }

}
