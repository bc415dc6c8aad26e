/*
 * A single entry point through which a string message is sent to a game; each engine-specific
 * caller routes it its own way.
 */
package com.tencent.estvbc.shadow.common;

/**
 * @Description: 调用游戏接口
 */
public interface IGameCaller {
    void call(final String content);
}
