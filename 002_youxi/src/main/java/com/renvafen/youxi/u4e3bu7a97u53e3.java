/*
 * Builds the app's first window in code, hangs a four-tab bar on it, and at start-up decides
 * whether to send the user to the window saved as "窗口1". The constructor runs $define. It
 * publishes this instance through the static 主窗口, sizes the bar from the screen, registers three
 * events by component and event name, and only then calls 创建完毕 on the window and the bar. The
 * handlers are named component$event to match those pairs. Windows reached from the bar are
 * created on first use and saved by name, so later taps switch back to the same instance.
 */
package com.renvafen.youxi;

import com.e4a.runtime.Objects;
import com.e4a.runtime.annotations.SimpleDataElement;
import com.e4a.runtime.annotations.SimpleObject;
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
import com.e4a.runtime.variants.ByteVariant;
import com.e4a.runtime.variants.DoubleVariant;
import com.e4a.runtime.variants.IntegerVariant;

import java.io.File;

// 主窗口: 首页, 程序启动时显示; 未激活时打开窗口1
@SimpleObject
public class u4e3bu7a97u53e3 extends u7a97u53e3Impl {
    /**
     * Static, so the window is reachable without a reference; $define points it at this, and each
     * new instance replaces the last.
     */
    @SimpleDataElement
    public static u7a97u53e3 主窗口;
    /**
     * Null until $define assigns it, and both handlers below call it.
     */
    @SimpleDataElement
    public u5e95u90e8u5bfcu822a 底部导航1;

    public void 主窗口$按下某键(int keyCode, BooleanReferenceParameter consume) {
        // Writes back the value it read, so a key press leaves this window consumed or not exactly
        // as it arrived.
        boolean handled = consume.get();
        consume.set(handled);
    }

    public void 主窗口$创建完毕() {
        // 创建数据目录, 其他窗口在其中读写
        new File(u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/").mkdirs();
        底部导航1.背景颜色(0xFFFFFFFF);
        底部导航1.置文字颜色("#C0C0C0");
        底部导航1.置文字激活颜色("#00BFFF");
        底部导航1.置字体大小(10);
        // The order of these calls fixes the indexes that the selection handler switches on: 首页 0,
        // 教程 1, 更多 2, 我的 3.
        底部导航1.添加项目("首页", "home.png", "home2.png");
        底部导航1.添加项目("教程", "book.png", "book3.png");
        底部导航1.添加项目("更多", "btn_more.png", "btn_more_selected.png");
        底部导航1.添加项目("我的", "btn_user.png", "btn_user_selected.png");
        底部导航1.置现行选中项(0);
        // 激活文件不是本机标志时, 打开激活窗口
        String lock = u5b58u50a8u5361u7c7b.取存储卡路径() + "/wcnrbh/sys.lock";
        // The existence check comes first, so a missing file is never read. Otherwise its text
        // must match the 获取设备物理标志 value under equals, with no trimming done here.
        if (!u6587u4ef6u64cdu4f5c.文件是否存在(lock) || !u6587u4ef6u64cdu4f5c.读入文本文件(lock, "UTF-8").equals(u5e94u7528u64cdu4f5c.获取设备物理标志())) {
            // Created and saved only on the first miss, so the read below returns the stored
            // instance every time.
            if (u5e94u7528u64cdu4f5c.读取窗口("窗口1") == null) {
                u5e94u7528u64cdu4f5c.保存窗口("窗口1", new u7a97u53e31());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口1"));
        }
    }

    /**
     * Every branch switches first and then sets this bar back to index 0, so the main window's bar
     * shows 首页 selected when it is seen again. An index outside 0–3 does nothing.
     */
    public void 底部导航1$项目被选择(final int index) {
        if (index == 0) {
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
            底部导航1.置现行选中项(0);
        } else if (index == 1) {
            if (u5e94u7528u64cdu4f5c.读取窗口("窗口2") == null) {
                u5e94u7528u64cdu4f5c.保存窗口("窗口2", new u7a97u53e32());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口2"));
            底部导航1.置现行选中项(0);
        } else if (index == 2) {
            if (u5e94u7528u64cdu4f5c.读取窗口("窗口3") == null) {
                // Saved names and classes don't share numbering: "窗口3" holds a BrowserWindow and
                // "窗口4" a FourthWindow.
                u5e94u7528u64cdu4f5c.保存窗口("窗口3", new BrowserWindow());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口3"));
            底部导航1.置现行选中项(0);
        } else if (index == 3) {
            if (u5e94u7528u64cdu4f5c.读取窗口("窗口4") == null) {
                u5e94u7528u64cdu4f5c.保存窗口("窗口4", new FourthWindow());
            }
            u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口4"));
            底部导航1.置现行选中项(0);
        }
    }

    public u4e3bu7a97u53e3() {
        Objects.initializeProperties(this);
        $define();
    }

    public void $define() {
        // Must come first, because the bar is built with 主窗口 as its container and every property
        // call below goes through this field.
        主窗口 = (u7a97u53e3) this;
        主窗口.标题("E4A");
        主窗口.背景颜色(0xFFFFFFFF);
        主窗口.布局(IntegerVariant.getIntegerVariant(4));
        主窗口.显示方式(1);
        主窗口.可否滚动(false);
        u5e95u90e8u5bfcu822aImpl navigationImpl = new u5e95u90e8u5bfcu822aImpl(主窗口);
        Objects.initializeProperties(navigationImpl);
        底部导航1 = (u5e95u90e8u5bfcu822a) navigationImpl;
        // The left edge is 取整(0 × screen width), which is 0, and the width is 1 × the screen
        // width, so the bar spans the whole screen.
        底部导航1.左边((int) (u7b97u672fu8fd0u7b97.取整((ByteVariant.getByteVariant((byte) 0)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度())))));
        // Top and height are fractions of the screen height without the navigation bar minus the
        // status bar. With 1000 px left, top is 932 and height 70.
        底部导航1.顶边((int) (u7b97u672fu8fd0u7b97.取整((DoubleVariant.getDoubleVariant(0.932)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度())))));
        底部导航1.宽度((int) (u7b97u672fu8fd0u7b97.取整((ByteVariant.getByteVariant((byte) 1)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度())))));
        底部导航1.高度((int) (u7b97u672fu8fd0u7b97.取整((DoubleVariant.getDoubleVariant(0.07)).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度())))));
        底部导航1.可视(true);
        EventDispatcher.registerEvent(this, "底部导航1", "项目被选择");
        EventDispatcher.registerEvent(this, "主窗口", "创建完毕");
        EventDispatcher.registerEvent(this, "主窗口", "按下某键");
        // Called after the bar exists and is placed, since 主窗口$创建完毕 adds items to 底部导航1.
        主窗口.创建完毕();
        底部导航1.创建完毕();
    }
}
