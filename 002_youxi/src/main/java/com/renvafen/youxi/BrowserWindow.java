/*
 * A window with a web view, a bottom navigation bar and a clickable label across the top, each
 * sized as a fraction of the screen. The constructor calls $define, which builds and places the
 * components, registers their handlers, then fires their creation events. The 浏览框1 creation
 * handler calls state() to choose between the live page (also saved to a file under the storage
 * card path) and that saved file or a bundled asset page. The back key and the navigation bar
 * switch to other windows kept in a registry by key, creating each one the first time it is
 * needed.
 */
package com.renvafen.youxi;

import com.e4a.runtime.Objects;
import com.e4a.runtime.annotations.SimpleDataElement;
import com.e4a.runtime.annotations.SimpleObject;
import com.e4a.runtime.components.impl.android.n15.u6d4fu89c8u6846;
import com.e4a.runtime.components.impl.android.n15.u6d4fu89c8u6846Impl;
import com.e4a.runtime.components.impl.android.n3.u6807u7b7e;
import com.e4a.runtime.components.impl.android.n3.u6807u7b7eImpl;
import com.e4a.runtime.components.impl.android.u5e95u90e8u5bfcu822au7c7bu5e93.u5e95u90e8u5bfcu822a;
import com.e4a.runtime.components.impl.android.u5e95u90e8u5bfcu822au7c7bu5e93.u5e95u90e8u5bfcu822aImpl;
import com.e4a.runtime.components.impl.android.u7a97u53e3Impl;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.parameters.BooleanReferenceParameter;
import com.e4a.runtime.u5b58u50a8u5361u7c7b;
import com.e4a.runtime.u5bf9u8bddu6846u7c7b;
import com.e4a.runtime.u5e94u7528u64cdu4f5c;
import com.e4a.runtime.u6587u4ef6u64cdu4f5c;
import com.e4a.runtime.u7b97u672fu8fd0u7b97;
import com.e4a.runtime.u7cfbu7edfu76f8u5173u7c7b;
import com.e4a.runtime.u7f51u7edcu64cdu4f5c;
import com.e4a.runtime.variants.ByteVariant;
import com.e4a.runtime.variants.DoubleVariant;
import com.e4a.runtime.variants.IntegerVariant;

@SimpleObject
public class BrowserWindow extends u7a97u53e3Impl
{
    // 以下是本类全局名称--------------------begin
    @SimpleDataElement
    public static u7a97u53e3 窗口3; // 定义窗口
    @SimpleDataElement
    public u6d4fu89c8u6846 浏览框1; // 定义组件
    @SimpleDataElement
    public u5e95u90e8u5bfcu822a 底部导航1; // 定义组件
    @SimpleDataElement
    public u6807u7b7e 标签1; // 定义组件
    // 以上是本类全局名称 -------------------- end

    // 按下某键事件，按返回键时切换到主窗口
    // @param keyCode 被按下的键值
    // @param result 事件是否被处理，保持原值
    public void 窗口3$按下某键(int keyCode,BooleanReferenceParameter result )
    {
        // The incoming value is written back unchanged on both branches, so the key's handled flag
        // is never altered here even when the back key switches windows.
        boolean handled = result.get();
        if(keyCode == 4)		//返回键
            {
                // The window is created lazily: a null read means nothing is saved under this key
                // yet, so a new one is stored and the read below then returns it.
                if(u5e94u7528u64cdu4f5c.读取窗口("主窗口") ==null){
                    u5e94u7528u64cdu4f5c.保存窗口("主窗口",(u7a97u53e3Impl)new u4e3bu7a97u53e3());
                }
                u7a97u53e3 mainWindow = (u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口");
                u5e94u7528u64cdu4f5c.切换窗口(mainWindow);
                result.set(handled);
            } else{
            result.set(handled);
        }
    }


    // 浏览框载入失败事件
    public void 浏览框1$载入失败()
    {
        // Falls back to the bundled asset page only when 取网络状态 reports a connection; otherwise the
        // failed page stays as it is.
        if(u7f51u7edcu64cdu4f5c.取网络状态())
        {
             浏览框1.跳转("file:///android_asset/jdxz.html");
        }
    }

    // 浏览框1 被创建完成的时候触发本事件
    public void 浏览框1$创建完毕()
    {
        浏览框1.允许加载图片(true);
        浏览框1.显示方式(2);
        // state() downloads a status file on every call, so each creation of the web view costs a
        // network round trip before any page is chosen.
        if(state())
        {
            浏览框1.跳转("http://www.site.example");
            // The same page is fetched a second time, with 5000 as the second argument, and its
            // bytes overwrite more.htm, which becomes the offline copy read by the else branch.
            u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/more.htm",u7f51u7edcu64cdu4f5c.取网络文件("http://www.site.example",5000));
        }else{
            if(u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/more.htm"))
            {
                // The cached text is passed together with its directory as the first argument.
                浏览框1.加载数据(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/",u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/more.htm","UTF-8"));
            }else{
                // Neither a live status nor a saved copy is available, so the asset page is shown
                // with a toast explaining that offline data is being used.
                浏览框1.跳转("file:///android_asset/jdxz.html");
                u5e94u7528u64cdu4f5c.弹出提示("网络异常或服务器繁忙,推荐数据加载失败,以为你加载该页面的离线历史数据");
            }
        }
    }


    // 窗口3 被创建完成的时候触发本事件
    public void 窗口3$创建完毕()
    {
        底部导航1.背景颜色(0xFFFFFFFF);
        底部导航1.置文字颜色("#C0C0C0");
        底部导航1.置文字激活颜色("#00BFFF");
        底部导航1.置字体大小(10);
        // The order of these four calls sets the indexes 0 to 3 that 底部导航1$项目被选择 tests.
        底部导航1.添加项目("首页","home.png","home2.png");
        底部导航1.添加项目("教程","book.png","book3.png");
        底部导航1.添加项目("更多","btn_more.png","btn_more_selected.png");
        底部导航1.添加项目("我的","btn_user.png","btn_user_selected.png");
        // Index 2 is the third item added, the one whose selection handler switches to this
        // window.
        底部导航1.置现行选中项(2);
    }

    // 底部导航1 项目被选择事件
    // @param itemIndex 选择项目的索引
    public void 底部导航1$项目被选择(int itemIndex)
    {
      // Every branch resets the selection to 2 after switching, so this window's bar still
      // highlights its own item when the user returns to it.
      if(itemIndex == 0){
            if(u5e94u7528u64cdu4f5c.读取窗口("主窗口") ==null){
                u5e94u7528u64cdu4f5c.保存窗口("主窗口",(u7a97u53e3Impl)new u4e3bu7a97u53e3());
            }
            u7a97u53e3 mainWindow = (u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口");
            u5e94u7528u64cdu4f5c.切换窗口(mainWindow);
            底部导航1.置现行选中项(2);
        } else if(itemIndex == 1){
           if(u5e94u7528u64cdu4f5c.读取窗口("窗口2") ==null){
               u5e94u7528u64cdu4f5c.保存窗口("窗口2",(u7a97u53e3Impl)new u7a97u53e32());
           }
           u7a97u53e3 window2 = (u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口2");
           u5e94u7528u64cdu4f5c.切换窗口(window2);
            底部导航1.置现行选中项(2);
      } else if(itemIndex == 2){
           // Unlike the other branches, there is no create-if-null step; it reads whatever is
           // saved under 窗口3.
           u7a97u53e3 window3 = (u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口3");
           u5e94u7528u64cdu4f5c.切换窗口(window3);
            底部导航1.置现行选中项(2);

      } else if(itemIndex == 3){
            if(u5e94u7528u64cdu4f5c.读取窗口("窗口4") ==null){
                u5e94u7528u64cdu4f5c.保存窗口("窗口4",(u7a97u53e3Impl)new FourthWindow());
            }
            u7a97u53e3 window4 = (u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口4");
            u5e94u7528u64cdu4f5c.切换窗口(window4);
            底部导航1.置现行选中项(2);

    }}

    // 标签1 被单击事件
    public void 标签1$被单击()
    {
        u7f51u7edcu64cdu4f5c.打开指定网址("http://www.site.example");
    }


    // 浏览框1 触摸手势事件
    public void 浏览框1$触摸手势(int shoushi)
    {
        // Gesture values 0 and 1 run identical steps: show a dialog, copy a download address to
        // the clipboard, then open the site outside the app; any other value is ignored.
        if(shoushi == 0)
        {
            u5bf9u8bddu6846u7c7b.信息框("系统提示：","请选择在第三方浏览器打开网址http://download.site.example才能正常操作,如果下载电脑软件需要在电脑浏览器中打开,网址已复制,现在为你跳转！","好的");
            u7cfbu7edfu76f8u5173u7c7b.置剪贴板文本("http://download.site.example");
            u7f51u7edcu64cdu4f5c.打开指定网址("http://www.site.example");
        }else if(shoushi == 1)
        {
            u5bf9u8bddu6846u7c7b.信息框("系统提示：","请选择在第三方浏览器打开网址http://download.site.example才能正常操作,如果下载电脑软件需要在电脑浏览器中打开,网址已复制,现在为你跳转！","好的");
            u7cfbu7edfu76f8u5173u7c7b.置剪贴板文本("http://download.site.example");
            u7f51u7edcu64cdu4f5c.打开指定网址("http://www.site.example");
        }
    }
      //读取最新状态，下载的状态文件内容为 888 时返回 true
    public boolean state()
    {
        if(u7f51u7edcu64cdu4f5c.取网络状态())
        {
            // The old state file is deleted first, so a failed download cannot leave an earlier
            // 888 behind.
            u6587u4ef6u64cdu4f5c.删除文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/state.het");
            // && short-circuits: if the write fails, false is returned without reading. The file
            // text must equal "888" exactly, so any extra characters, such as a trailing newline,
            // give false.
            return u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/state.het",u7f51u7edcu64cdu4f5c.取网络文件("http://status.site.example/txt/state/state.net",1500)) && u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/state.het","UTF-8").equals("888");
        }else{
            return false;
        }
    }

    // 构造函数
    public BrowserWindow()
    {
        // Properties are initialised before $define so that its setters run on a prepared object.
        Objects.initializeProperties(this);
        this.$define();
    }


    // 初始化窗口与组件，并注册事件
    public void $define()
    {
        // The static is set first because every component below is constructed with 窗口3 as its
        // parent.
        窗口3=this;
        窗口3.标题("E4A");
        窗口3.背景颜色(0xFFFFFFFF);
        窗口3.布局(IntegerVariant.getIntegerVariant(4));
        窗口3.显示方式(1);
        窗口3.可否滚动(false);
        浏览框1=new u6d4fu89c8u6846Impl(窗口3);
        Objects.initializeProperties(浏览框1);
        // Positions are fractions of the screen width, or of the usable height (screen height
        // without the navigation bar, minus the status bar), made whole by 取整. Byte 0 and 1 give
        // left 0 and full width. For a usable height of 1800, the web view starts at 0.053×1800 ≈
        // 95 and is 0.875×1800 = 1575 tall.
        浏览框1.左边((int)u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte)0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        浏览框1.顶边((int)u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.053).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏()-u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        浏览框1.宽度((int)u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte)1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        浏览框1.高度((int)u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.875).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏()- u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        浏览框1.可视(true);

        底部导航1=new u5e95u90e8u5bfcu822aImpl(窗口3);
        Objects.initializeProperties(底部导航1);
        底部导航1.左边((int)u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte)0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // With the same 1800, the bar starts at 0.932×1800 ≈ 1677 and is 0.07×1800 = 126 tall.
        底部导航1.顶边((int)u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.932).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏()-u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        底部导航1.宽度((int)u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte)1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        底部导航1.高度((int)u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏()-u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        底部导航1.可视(true);

        标签1=new u6807u7b7eImpl(窗口3);
        Objects.initializeProperties(标签1);
        标签1.左边((int)u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte)0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        // The label sits at the top with the same 0.053 height as the web view's top offset, so
        // the web view begins directly beneath it.
        标签1.顶边((int)u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte)0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏()-u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        标签1.宽度((int)u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte)1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
        标签1.高度((int)u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.053).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏()-u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
        标签1.标题("地址 http://www.site.example 如需下载文件请点此调用系统浏览器");
        标签1.背景颜色(0xFFFFFFFF);
        标签1.字体颜色(0xFF0000FF);
        标签1.粗体(false);
        标签1.斜体(false);
        标签1.对齐方式(4);
        标签1.字体大小(7.0f);
        标签1.透明度(255);
        标签1.可视(true);

        // The strings must match the field names and the Name$Event handler prefixes. Registration
        // happens before the creation events below are fired, so those handlers actually run.
        EventDispatcher.registerEvent(this,"浏览框1","创建完毕");
        EventDispatcher.registerEvent(this,"浏览框1","载入失败");
        EventDispatcher.registerEvent(this,"底部导航1","项目被选择");
        EventDispatcher.registerEvent(this,"标签1","被单击");
        EventDispatcher.registerEvent(this,"窗口3","创建完毕");
        EventDispatcher.registerEvent(this,"窗口3","按下某键");
        EventDispatcher.registerEvent(this,"浏览框1","触摸手势");

        // 窗口3's creation fires first, filling the navigation bar before the web view's creation
        // starts loading its page.
        窗口3.创建完毕();
        浏览框1.创建完毕();
        底部导航1.创建完毕();
        标签1.创建完毕();


    }
}
