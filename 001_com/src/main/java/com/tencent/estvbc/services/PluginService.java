package com.tencent.estvbc.services;

import com.tencent.estv.shadow.dynamic.host.PluginProcessService;

/**
 * 插件的进程服务
 */
public class PluginService extends PluginProcessService  {
}
