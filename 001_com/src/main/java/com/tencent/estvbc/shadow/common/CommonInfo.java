/*
 * Groups rarely used shared values: HTTP host, msdk_params, skin path and version, plugin version
 * and envId.
 */
package com.tencent.estvbc.shadow.common;

/**
 * @Description: 不常用的公共数据
 */
public class CommonInfo {
    public String httpHost;
    public String msdk_params;
    public String skinPath; // 皮肤资源路径
    public String skinVersion; // 皮肤资源版本
    public String pluginVersion; // 插件版本
    public int envId;
}
