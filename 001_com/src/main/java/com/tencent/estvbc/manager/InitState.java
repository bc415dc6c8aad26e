/*
 * Initialization lifecycle stages, with a process-wide mutable current-stage field.
 */
package com.tencent.estvbc.manager;

public enum InitState {
    // 未初始化
    UNINITIALIZED,
    // 正在初始化
    INITIALIZING,
    // 已经初始化
    INITIALIZED;

    public static InitState curState = UNINITIALIZED;
}
