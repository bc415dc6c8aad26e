/*
 * Builds a screen with a web view above a four-item bottom navigation bar, sizes both as fractions
 * of the usable screen, and wires their events to the handler methods below. The constructor calls
 * $define, which lays out the controls, registers each handler by control and event name, then
 * fires the creation events so each handler runs once. When the web view is created it asks
 * state() whether a remote status check passes, then loads either the remote page or a bundled
 * asset. The back key and the navigation items switch to other windows, which are created on first
 * use and cached by name.
 */
package com.renvafen.youxi;

import android.view.KeyEvent;

import com.e4a.runtime.Objects;
import com.e4a.runtime.annotations.SimpleDataElement;
import com.e4a.runtime.annotations.SimpleObject;
import com.e4a.runtime.components.impl.android.n15.u6d4fu89c8u6846;
import com.e4a.runtime.components.impl.android.n15.u6d4fu89c8u6846Impl;
import com.e4a.runtime.components.impl.android.u5e95u90e8u5bfcu822au7c7bu5e93.u5e95u90e8u5bfcu822a;
import com.e4a.runtime.components.impl.android.u5e95u90e8u5bfcu822au7c7bu5e93.u5e95u90e8u5bfcu822aImpl;
import com.e4a.runtime.components.impl.android.u7a97u53e3Impl;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.parameters.BooleanReferenceParameter;
import com.e4a.runtime.u5b58u50a8u5361u7c7b;
import com.e4a.runtime.u5e94u7528u64cdu4f5c;
import com.e4a.runtime.u6587u4ef6u64cdu4f5c;
import com.e4a.runtime.u7b97u672fu8fd0u7b97;
import com.e4a.runtime.u7cfbu7edfu76f8u5173u7c7b;
import com.e4a.runtime.u7f51u7edcu64cdu4f5c;
import com.e4a.runtime.variants.ByteVariant;
import com.e4a.runtime.variants.DoubleVariant;
import com.e4a.runtime.variants.IntegerVariant;

@SimpleObject
public class u7a97u53e32 extends u7a97u53e3Impl {
    @SimpleDataElement
    public static u7a97u53e3 窗口2;
    @SimpleDataElement
    public u5e95u90e8u5bfcu822a 底部导航1;
    @SimpleDataElement
    public u6d4fu89c8u6846 浏览框1;

    /**
     * The back key always switches to the main window, creating and caching one first if none is
     * stored under that name. The consume flag is written back exactly as it was read, so this
     * handler never marks the key as consumed.
     */
    public void 窗口2$按下某键(int keyCode, BooleanReferenceParameter consume) {
        boolean handled = consume.get();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (u5e94u7528u64cdu4f5c.读取窗口("主窗口") == null) {
                u5e94u7528u64cdu4f5c.保存窗口("主窗口", new u4e3bu7a97u53e3());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
        }
        consume.set(handled);
    }

    public void 浏览框1$创建完毕() {
        浏览框1.允许加载图片(true);
        浏览框1.显示方式(2);
        // state() runs synchronously here, including its network download, so creation of the web
        // view waits until that check returns.
        if (state() == true) {
            浏览框1.跳转("http://s.content.example/txt/android/wcn/jzjc.html");
        } else {
            浏览框1.跳转("file:///android_asset/jzjc.html");
        }
    }

    public void 浏览框1$载入失败() {
        if (u7f51u7edcu64cdu4f5c.取网络状态() == true) {
            浏览框1.跳转("file:///android_asset/jzjc.html");
        }
    }

    public void 窗口2$创建完毕() {
        底部导航1.背景颜色(0xFFFFFFFF);
        底部导航1.置文字颜色("#C0C0C0");
        底部导航1.置文字激活颜色("#00BFFF");
        底部导航1.置字体大小(10);
        底部导航1.添加项目("首页", "home.png", "home2.png");
        底部导航1.添加项目("教程", "book.png", "book3.png");
        底部导航1.添加项目("更多", "btn_more.png", "btn_more_selected.png");
        底部导航1.添加项目("我的", "btn_user.png", "btn_user_selected.png");
        底部导航1.置现行选中项(1);
    }

    /**
     * Indexes follow the order the items were added in the window creation handler. Every branch
     * ends by re-selecting item 1, this window's own item, so the bar still highlights it when
     * this window is shown again.
     */
    public void 底部导航1$项目被选择(final int index) {
        if (index == 0) {
            if (u5e94u7528u64cdu4f5c.读取窗口("主窗口") == null) {
                u5e94u7528u64cdu4f5c.保存窗口("主窗口", new u4e3bu7a97u53e3());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
            底部导航1.置现行选中项(1);
        } else if (index == 1) {
            // Unlike the other branches, this one does not create or save a window first; it
            // switches to whatever is stored under that name.
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口2"));
            底部导航1.置现行选中项(1);
        } else if (index == 2) {
            if (u5e94u7528u64cdu4f5c.读取窗口("窗口3") == null) {
                u5e94u7528u64cdu4f5c.保存窗口("窗口3", new BrowserWindow());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口3"));
            底部导航1.置现行选中项(1);
        } else if (index == 3) {
            if (u5e94u7528u64cdu4f5c.读取窗口("窗口4") == null) {
                u5e94u7528u64cdu4f5c.保存窗口("窗口4", new FourthWindow());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口4"));
            底部导航1.置现行选中项(1);
        }
    }

    public boolean state() {
        boolean serverReady = false;
        if (u7f51u7edcu64cdu4f5c.取网络状态() == true) {
            /** 下载远程状态文件，内容为 888 时返回 true */
            u6587u4ef6u64cdu4f5c.删除文件(u5b58u50a8u5361u7c7b.取存储卡路径() + ("/wcnrbh/state.het"));
            // If there is no network, or the write reports failure, the method skips the read and
            // returns false.
            if (u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径() + ("/wcnrbh/state.het"), u7f51u7edcu64cdu4f5c.取网络文件("http://s.content.example/txt/state/state.net", 1500))) {
                if (!(u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径() + ("/wcnrbh/state.het"), "UTF-8").equals("888"))) {
                } else {
                    serverReady = true;
                }
            }
        }
        return serverReady;
    }

    public u7a97u53e32() {
        Objects.initializeProperties(this);
        $define();
    }

    public void $define() {
        窗口2 = (u7a97u53e3) this;
        窗口2.标题("E4A");
        窗口2.背景颜色(0xFFFFFFFF);
        窗口2.布局(IntegerVariant.getIntegerVariant(4));
        窗口2.显示方式(1);
        窗口2.可否滚动(false);
        u6d4fu89c8u6846Impl browserImpl = new u6d4fu89c8u6846Impl(窗口2);
        Objects.initializeProperties(browserImpl);
        浏览框1 = (u6d4fu89c8u6846) browserImpl;
        // Each bound is a factor times a screen dimension, passed through 取整. A factor of 0 gives
        // a position of 0, and a factor of 1 gives the full width.
        浏览框1.左边((int) (u7b97u672fu8fd0u7b97.取整((ByteVariant.getByteVariant((byte) 0)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度())))));
        浏览框1.顶边((int) (u7b97u672fu8fd0u7b97.取整((ByteVariant.getByteVariant((byte) 0)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度())))));
        浏览框1.宽度((int) (u7b97u672fu8fd0u7b97.取整((ByteVariant.getByteVariant((byte) 1)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度())))));
        // Heights use the screen height without the navigation bar, minus the status bar. With
        // 1800 usable pixels, the web view height comes from 0.927 × 1800 = 1668.6, and the bar
        // below starts from 0.932 × 1800 = 1677.6 with a height from 0.07 × 1800 = 126.
        浏览框1.高度((int) (u7b97u672fu8fd0u7b97.取整((DoubleVariant.getDoubleVariant(0.927)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度())))));
        浏览框1.可视(true);
        u5e95u90e8u5bfcu822aImpl navigationImpl = new u5e95u90e8u5bfcu822aImpl(窗口2);
        Objects.initializeProperties(navigationImpl);
        底部导航1 = (u5e95u90e8u5bfcu822a) navigationImpl;
        底部导航1.左边((int) (u7b97u672fu8fd0u7b97.取整((ByteVariant.getByteVariant((byte) 0)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度())))));
        底部导航1.顶边((int) (u7b97u672fu8fd0u7b97.取整((DoubleVariant.getDoubleVariant(0.932)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度())))));
        底部导航1.宽度((int) (u7b97u672fu8fd0u7b97.取整((ByteVariant.getByteVariant((byte) 1)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度())))));
        底部导航1.高度((int) (u7b97u672fu8fd0u7b97.取整((DoubleVariant.getDoubleVariant(0.07)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度())))));
        底部导航1.可视(true);
        // Registration comes before the creation calls at the end, so the handlers are already
        // bound when those events are dispatched.
        EventDispatcher.registerEvent(this, "浏览框1", "创建完毕");
        EventDispatcher.registerEvent(this, "浏览框1", "载入失败");
        EventDispatcher.registerEvent(this, "底部导航1", "项目被选择");
        EventDispatcher.registerEvent(this, "窗口2", "创建完毕");
        EventDispatcher.registerEvent(this, "窗口2", "按下某键");
        // The window event fires first, so its handler adds the navigation items and colours
        // before the bar's own creation event runs.
        窗口2.创建完毕();
        浏览框1.创建完毕();
        底部导航1.创建完毕();
    }
}
