/*
 * Integer codes for broadcast state: 0 not live, 1 live.
 */
package com.tencent.estvbc.manager;

public class BroadcastingState {

    /**
     * 未开播
     */
    public static int UNBROADCASTED = 0;

    /**
     * 开播中
     */
    public static int BROADCASTING = 1;

}
