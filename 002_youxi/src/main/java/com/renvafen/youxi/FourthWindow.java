/*
 * Builds and runs the app's "我的" page. The constructor calls $define, which creates every widget,
 * sizes it as a fraction of the screen width or the usable height, registers its events and then
 * fires each widget's 创建完毕 hook. Moving between pages goes through the window registry in
 * u5e94u7528u64cdu4f5c: a target window is created and saved on first use, then switched to, and
 * the bottom bar is set back to item 3 after each switch. The update check gengxin calls state()
 * to probe the server and caches the remote version, download address and notes as files under the
 * storage card's wcnrbh folder. It then hands the package download to 下载器1. That downloader's 下载完毕
 * event sets 已下载新版_ and starts the install, and later gengxin calls use the flag to install the
 * cached package instead of fetching again. The remaining buttons show dialogs or share text, and
 * take contact text from a cached file when one exists.
 */
package com.renvafen.youxi;

import android.graphics.Color;
import android.view.KeyEvent;

import com.e4a.runtime.Objects;
import com.e4a.runtime.annotations.SimpleDataElement;
import com.e4a.runtime.annotations.SimpleObject;
import com.e4a.runtime.components.impl.android.n1.u6309u94ae;
import com.e4a.runtime.components.impl.android.n1.u6309u94aeImpl;
import com.e4a.runtime.components.impl.android.n3.u6807u7b7e;
import com.e4a.runtime.components.impl.android.n3.u6807u7b7eImpl;
import com.e4a.runtime.components.impl.android.n36.u4e0bu8f7du5668;
import com.e4a.runtime.components.impl.android.n36.u4e0bu8f7du5668Impl;
import com.e4a.runtime.components.impl.android.n4.u56feu7247u6846;
import com.e4a.runtime.components.impl.android.n4.u56feu7247u6846Impl;
import com.e4a.runtime.components.impl.android.u5e95u90e8u5bfcu822au7c7bu5e93.u5e95u90e8u5bfcu822a;
import com.e4a.runtime.components.impl.android.u5e95u90e8u5bfcu822au7c7bu5e93.u5e95u90e8u5bfcu822aImpl;
import com.e4a.runtime.components.impl.android.u7a97u53e3Impl;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.parameters.BooleanReferenceParameter;
import com.e4a.runtime.u5b58u50a8u5361u7c7b;
import com.e4a.runtime.u5bf9u8bddu6846u7c7b;
import com.e4a.runtime.u5e94u7528u64cdu4f5c;
import com.e4a.runtime.u5e94u7528u76f8u5173u7c7b;
import com.e4a.runtime.u6587u4ef6u64cdu4f5c;
import com.e4a.runtime.u7b97u672fu8fd0u7b97;
import com.e4a.runtime.u7cfbu7edfu76f8u5173u7c7b;
import com.e4a.runtime.u7f51u7edcu64cdu4f5c;
import com.e4a.runtime.u8f6cu6362u64cdu4f5c;
import com.e4a.runtime.variants.ByteVariant;
import com.e4a.runtime.variants.DoubleVariant;
import com.e4a.runtime.variants.IntegerVariant;

@SimpleObject
public class FourthWindow extends u7a97u53e3Impl {

	/**
	 * This field is static and $define assigns it to this instance, so the most recently
	 * constructed FourthWindow replaces any earlier value.
	 */
	@SimpleDataElement
	public static u7a97u53e3 窗口4;
	@SimpleDataElement
	public u4e0bu8f7du5668 下载器1;
	@SimpleDataElement
	public u56feu7247u6846 图片框1;
	@SimpleDataElement
	public u56feu7247u6846 图片框2;
	@SimpleDataElement
	public u5e95u90e8u5bfcu822a 底部导航1;
	@SimpleDataElement
	public u6309u94ae 按钮1;
	@SimpleDataElement
	public u6309u94ae 按钮2;
	@SimpleDataElement
	public u6309u94ae 按钮3;
	@SimpleDataElement
	public u6309u94ae 按钮4;
	@SimpleDataElement
	public u6309u94ae 按钮5;
	@SimpleDataElement
	public u6807u7b7e 标签1;
	@SimpleDataElement
	public u6807u7b7e 标签2;
	/**
	 * Only 下载器1$下载完毕 sets this to true, and only after a successful download. gengxin reads it to
	 * decide whether the cached package may be installed directly. It starts false in every new
	 * instance, so a fresh window always goes through the network path on its first check.
	 */
	private boolean 已下载新版_ = false;
	/**
	 * The back key switches to the window saved under 主窗口. If the registry has none, a
	 * u4e3bu7a97u53e3 is created and saved first so that the cast and switch have an instance to
	 * use. handled is written back with the value it had on entry.
	 */
	public void 窗口4$按下某键 (int keyCode, BooleanReferenceParameter handled) {
		boolean handled_ZPL = handled.get();
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (u5e94u7528u64cdu4f5c.读取窗口("主窗口")==null){
				u5e94u7528u64cdu4f5c.保存窗口("主窗口",new u4e3bu7a97u53e3());
			}
			u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
		}
		handled.set(handled_ZPL);
	}

	/**
	 * The four items are added in this order, so the item values 0 to 3 are 首页, 教程, 更多 and 我的.
	 * Each item names one image for its normal state and one for its active state. Selecting index
	 * 3 highlights this page's own item.
	 */
	public void 窗口4$创建完毕 () {
		
		底部导航1.背景颜色(Color.WHITE);
		底部导航1.置文字颜色("#C0C0C0");
		底部导航1.置文字激活颜色("#00BFFF");
		底部导航1.置字体大小(10);
		底部导航1.添加项目("首页", "home.png", "home2.png");
		底部导航1.添加项目("教程", "book.png", "book3.png");
		底部导航1.添加项目("更多", "btn_more.png", "btn_more_selected.png");
		底部导航1.添加项目("我的", "btn_user.png",  "btn_user_selected.png");
		底部导航1.置现行选中项(3);
	}

	/**
	 * The item values follow the order of 添加项目 in 窗口4$创建完毕. For values 0, 1 and 2, the target is
	 * looked up under its key (主窗口, 窗口2, 窗口3) and a u4e3bu7a97u53e3, u7a97u53e32 or BrowserWindow
	 * is built and saved first if absent. Every branch then resets the selection to 3, so this
	 * page's bar still shows 我的 when the user comes back.
	 */
	public void 底部导航1$项目被选择 (int 项目值) {
		if (项目值 == 0) {
			
			if (u5e94u7528u64cdu4f5c.读取窗口("主窗口")==null){
				u5e94u7528u64cdu4f5c.保存窗口("主窗口",new u4e3bu7a97u53e3());
			}
			
			u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
			底部导航1.置现行选中项(3);
		} else if (项目值 == 1){
			
			if (u5e94u7528u64cdu4f5c.读取窗口("窗口2")==null){
				u5e94u7528u64cdu4f5c.保存窗口("窗口2",new u7a97u53e32());
			}
			
			u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口2"));
			底部导航1.置现行选中项(3);
		} else if (项目值 == 2){
			
			if (u5e94u7528u64cdu4f5c.读取窗口("窗口3")==null){
				u5e94u7528u64cdu4f5c.保存窗口("窗口3",new BrowserWindow());
			}
			
			u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口3"));
			底部导航1.置现行选中项(3);
			
		} else if (项目值 == 3){
			// Index 3 is this page. No instance is created here; the switch uses whatever the
			// registry holds under 窗口4.
			u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("窗口4"));
			底部导航1.置现行选中项(3);
		}
	}

	public void 按钮2$被单击 () {
		u5bf9u8bddu6846u7c7b.信息框("关于", "少年强,则国强！本软件用于禁止因沉迷游戏影响生活学习的人的手机安装游戏,可以自己立flag,也可以禁止孩子或家人的手机安装游戏", "确定");
	}

	/**
	 * A manual check passes 1 as the installed version, which matches the V1.0 text in 标签1. It
	 * also passes 1 as 显示, so both the "up to date" dialog and the "network problem" dialog can
	 * appear.
	 */
	public void 按钮1$被单击 () {
		gengxin(1,1);
	}
	
	
	
	/**
	 * 版本号 is the installed version. A remote version counts as newer only when the text in
	 * wlbb.hi, converted by 到整数, is strictly greater. 显示 controls feedback: only the value 1 shows
	 * the "no new version" and "network problem" dialogs, and any other value stays silent. A
	 * newer version always shows its dialog whatever 显示 is.
	 */
	public void gengxin(int 版本号,int 显示) {
		// The cache is trusted only when a download finished in this instance and wlbb.hi, gxdz.hi
		// and newandsoft.sys all exist. && short-circuits, so while 已下载新版_ is false no file is
		// checked and the else path fetches fresh data.
		if(已下载新版_&&u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/wlbb.hi")&&u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxdz.hi")&&u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/newandsoft.sys")) {
			String 网络版本号_LAS;
			String 下载地址_LAS;
			String 更新说明_LAS;
			网络版本号_LAS = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/wlbb.hi", "UTF-8");
			更新说明_LAS = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxsm.hi", "UTF-8");
			// Example with 版本号 1: a cached wlbb.hi that reads "2" passes 2 > 1, so newandsoft.sys
			// is installed straight away with no new download. A file that reads "1" fails the
			// test and falls to the else branch.
			if(u8f6cu6362u64cdu4f5c.到整数(网络版本号_LAS)>版本号) {
				u5bf9u8bddu6846u7c7b.信息框("软件更新:","新版本安装包已准备好,请更新软件！更新说明:"+更新说明_LAS, "安装新版本");
				u5e94u7528u76f8u5173u7c7b.安装应用(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/newandsoft.sys");
			}else {
				// The cached version is not newer, so all four cached files are deleted before
				// checking again. Once newandsoft.sys is gone, later calls fail the cache test in
				// the outer if even though 已下载新版_ stays true.
				u6587u4ef6u64cdu4f5c.删除文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/wlbb.hi");
				u6587u4ef6u64cdu4f5c.删除文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxdz.hi");
				u6587u4ef6u64cdu4f5c.删除文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxsm.hi");
				u6587u4ef6u64cdu4f5c.删除文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/newandsoft.sys");
				// The fetch runs only when state() reports the server reachable. Each remote file
				// is fetched with the same 1500 argument and written to its cache path, then read
				// back as UTF-8. The comparison therefore uses what was just written.
				if (state() == true) { 
					u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/wlbb.hi",u7f51u7edcu64cdu4f5c.取网络文件("http://update.example/txt/android/wcn/gengxin/softver.h",1500));
					u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxdz.hi",u7f51u7edcu64cdu4f5c.取网络文件("http://update.example/txt/android/wcn/gengxin/softgxdz.h",1500));
					u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxsm.hi",u7f51u7edcu64cdu4f5c.取网络文件("http://update.example/txt/android/wcn/gengxin/gxsm.h",1500));
					网络版本号_LAS = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/wlbb.hi", "UTF-8");
					下载地址_LAS = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxdz.hi", "UTF-8");
					更新说明_LAS = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxsm.hi", "UTF-8");
					// When a newer version is found, the address read from gxdz.hi is downloaded
					// into newandsoft.sys in the background. Completion arrives at 下载器1$下载完毕,
					// which starts the install, so nothing is installed here.
					if(u8f6cu6362u64cdu4f5c.到整数(网络版本号_LAS)>版本号) {
						u5bf9u8bddu6846u7c7b.信息框("软件更新:","发现新版本,请更新软件！更新说明:"+更新说明_LAS, "开始更新");
						u5e94u7528u64cdu4f5c.弹出提示("开始在后台更新软件,完成后将弹出安装.");
						下载器1.开始下载(下载地址_LAS, u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/newandsoft.sys");
					}else {
						// Because the checks are nested, this dialog appears only when 显示 is
						// exactly 1.
						if(显示!=0) {
							if(显示==1) {
								u5bf9u8bddu6846u7c7b.信息框("提示:","未发现新版本,你安装的软件是最新版,如有问题可向客服反馈！", "确定");
							}
						}
					}
				}else {
					// This is the failure path of state(): no network, a failed write of
					// state.het, or a reply other than "888". It is reported only when 显示 is 1.
					if(显示!=0) {
						if(显示==1) {
							u5bf9u8bddu6846u7c7b.信息框("提示:","网络异常或服务器繁忙,请检查网络后重试或隔日再试！", "确定");
						}
					}
				}
			}
			
	}else {
			// No usable cache exists, so the code fetches, reads and compares the same way as the
			// branch above. The prompt text here leaves out the "更新说明:" prefix.
			if (state() == true) {
			u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/wlbb.hi",u7f51u7edcu64cdu4f5c.取网络文件("http://update.example/txt/android/wcn/gengxin/softver.h",1500));
			u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxdz.hi",u7f51u7edcu64cdu4f5c.取网络文件("http://update.example/txt/android/wcn/gengxin/softgxdz.h",1500));
			u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxsm.hi",u7f51u7edcu64cdu4f5c.取网络文件("http://update.example/txt/android/wcn/gengxin/gxsm.h",1500));
			String 网络版本号_LAS = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/wlbb.hi", "UTF-8");
			String 下载地址_LAS = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxdz.hi", "UTF-8");
			String 更新说明_LAS = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/gxsm.hi", "UTF-8");
			// Example: with 版本号 1, a remote version of "3" starts the download. An equal or lower
			// value, or text that converts to a smaller integer, counts as up to date.
			if(u8f6cu6362u64cdu4f5c.到整数(网络版本号_LAS)>版本号) {
				u5bf9u8bddu6846u7c7b.信息框("软件更新:","发现新版本,请更新软件！"+更新说明_LAS, "开始更新");
				u5e94u7528u64cdu4f5c.弹出提示("开始在后台更新软件,完成后将弹出安装.");
				下载器1.开始下载(下载地址_LAS, u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/newandsoft.sys");
			}else {
				if(显示!=0) {
					if(显示==1) {
						u5bf9u8bddu6846u7c7b.信息框("提示:","未发现新版本,你安装的软件是最新版,如有问题可向客服反馈！", "确定");
					}
				}
			}}else {
				// This branch is reached only when state() returned false, so no cache file was
				// rewritten on this path.
				if(显示!=0) {
					if(显示==1) {
						u5bf9u8bddu6846u7c7b.信息框("提示:","网络异常或服务器繁忙,请检查网络后重试或隔日再试！", "确定");
					}
				}
			}
		}
	} 

	/**
	 * 下载标志 is not used. On success, the flag is set so that later gengxin calls can install from
	 * the cache, and the install starts at once from the same newandsoft.sys path that gengxin
	 * gave the downloader. On failure, only a dialog is shown and the flag keeps its previous
	 * value.
	 */
	public void 下载器1$下载完毕 (int 下载标志, boolean 是否成功) {
		if (是否成功 == true) {
			已下载新版_ = true;
			u5e94u7528u76f8u5173u7c7b.安装应用(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/newandsoft.sys");
		}else {
			u5bf9u8bddu6846u7c7b.信息框("提示:","自动更新失败,请稍后重试或到网站自行下载,也可联系客服解决.","ok");
		}
	}
	
	/**
	 * The probe returns true only when every step passes: the device reports a network, the
	 * fetched reply is written to state.het, and the text read back from that file equals "888"
	 * exactly under String.equals.
	 */
	public boolean state(){//先读网络读取状态,如果无文件或状态码非正常,返回FALSE,否则TRUE
		boolean flag = false;
		boolean state_NOT = u7f51u7edcu64cdu4f5c.取网络状态();
		if (state_NOT == true) { //当前是否有网络
			u6587u4ef6u64cdu4f5c.删除文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/state.het");//先删除原记录
	    	// flag holds the negation of the write result, so flag true means 写出字节文件 reported
	    	// failure and the probe returns false without reading the file.
	    	flag=!u6587u4ef6u64cdu4f5c.写出字节文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/state.het",u7f51u7edcu64cdu4f5c.取网络文件("http://update.example/txt/state/state.net",1500));
	    	if(flag == true){
	    		return false;
	    	}else{
	    		String 请求结果_NOT = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/state.het", "UTF-8");
	    		// The comparison is exact and case-sensitive, so any extra characters in the text
	    		// read back, such as a line break, make the probe fail.
	    		if(请求结果_NOT.equals("888")){
	    			return true;
	    		}else {
	        		return false;
	        	}
	    	}
		}else{
			return false;
		}
	}

	/**
	 * This picture box shows the return arrow in the top strip and performs the same switch to 主窗口
	 * as the back key.
	 */
	public void 图片框1$被单击 () {
		if (u5e94u7528u64cdu4f5c.读取窗口("主窗口")==null){
			u5e94u7528u64cdu4f5c.保存窗口("主窗口",new u4e3bu7a97u53e3());
		}
		u5e94u7528u64cdu4f5c.切换窗口((u7a97u53e3) u5e94u7528u64cdu4f5c.读取窗口("主窗口"));
	}

	/**
	 * The share text is paired with an image under wcnrbh. When fenxt.jpg exists it is shared.
	 * Otherwise the packaged resource fenxjt.jpg is first copied out to wcnrbh and that copy is
	 * shared.
	 */
	public void 按钮3$被单击 () {
		if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/fenxt.jpg")) {
			u5e94u7528u76f8u5173u7c7b.一键分享("我正在用这个软、===-件禁止小孩玩游戏,再也不用担心小孩沉迷游戏不好好学习了,你也快来下载试试吧", u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/fenxt.jpg");			
		}else {
			u6587u4ef6u64cdu4f5c.写出资源文件("fenxjt.jpg", u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/fenxjt.jpg");
			u5e94u7528u76f8u5173u7c7b.一键分享("我正在用这个软件禁止小孩玩游戏,再也不用担心小孩沉迷游戏不好好学习了,你也快来下载试试吧", u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/fenxjt.jpg");
		}
	}

	public void 按钮4$被单击 () {
		// The contact text comes from the cached vkf.hi file when it exists, and otherwise from
		// the built-in text. Either way it is appended after the "请联系_" prefix.
		if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/vkf.hi")) {
			String lian  = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/vkf.hi", "UTF-8");
			u5bf9u8bddu6846u7c7b.信息框("联系我们:","请联系_"+lian, "ok");
		}else {
			u5bf9u8bddu6846u7c7b.信息框("联系我们:","请联系_"+"[客服微信:service_account].", "ok");
		}
	}

	public void 按钮5$被单击 () {
		// This uses the same vkf.hi lookup as 按钮4, with the group-purchase text placed before the
		// contact and "备注团购." placed after it. The fallback repeats that text with the built-in
		// contact.
		if (u6587u4ef6u64cdu4f5c.文件是否存在(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/vkf.hi")) {
			String wenben = "同呼吸,共命运；让我们一起变得更好,共同建设美丽家园；对于教育行业的团购行为,我们酌情给予减免或全免,请联系_";
			String lian  = u6587u4ef6u64cdu4f5c.读入文本文件(u5b58u50a8u5361u7c7b.取存储卡路径()+"/wcnrbh/vkf.hi", "UTF-8");
			u5bf9u8bddu6846u7c7b.信息框("团购:",wenben+lian+"备注团购.", "ok");
		}else {
			u5bf9u8bddu6846u7c7b.信息框("团购:","同呼吸,共命运；让我们一起变得更好,共同建设美丽家园；对于教育行业的团购行为,我们酌情给予减免或全免,请联系_"+"[客服微信:service_account]备注团购.", "ok");
		}
	}

	public void 标签1$被单击 () {
		u5e94u7528u64cdu4f5c.弹出提示("进步 与您同步");
	}

	/**
	 * initializeProperties runs on this window before $define, and $define then sets the window's
	 * own title, colour, layout and scrolling.
	 */
	public FourthWindow() {
		Objects.initializeProperties(this);
		$define();
	}

	// 创建窗口组件, 位置和大小按屏幕宽度/可用高度的比例计算
	public void $define() {
		// 窗口4 must be assigned before any widget is created, because every widget constructor
		// below receives it as its parent.
		窗口4 = (u7a97u53e3) this;
		窗口4.标题("E4A");
		窗口4.背景颜色(Color.WHITE);
		窗口4.布局(IntegerVariant.getIntegerVariant(4));
		窗口4.显示方式(1);
		窗口4.可否滚动(false);

		u5e95u90e8u5bfcu822aImpl 底部导航1Impl = new u5e95u90e8u5bfcu822aImpl(窗口4);
		Objects.initializeProperties(底部导航1Impl);
		底部导航1 = (u5e95u90e8u5bfcu822a) 底部导航1Impl;
		// Each position or size is 取整 of a fraction times a base. Left edges and widths use the
		// screen width. Top edges and heights use the screen height without the navigation bar,
		// minus the status bar height. Example with a usable height of 1600: top = 0.932 × 1600 =
		// 1491.2, which gives 1491, and height = 0.07 × 1600 = 112. The bar therefore ends at
		// 1603, since 0.932 + 0.07 is 1.002.
		底部导航1.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		底部导航1.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.932).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		底部导航1.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		底部导航1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		底部导航1.可视(true);

		u6309u94aeImpl 按钮1Impl = new u6309u94aeImpl(窗口4);
		Objects.initializeProperties(按钮1Impl);
		按钮1 = (u6309u94ae) 按钮1Impl;
		按钮1.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		// The buttons are stacked by top fraction: 按钮3 at 0.264, 按钮5 at 0.387, 按钮4 at 0.51, 按钮1 at
		// 0.633 and 按钮2 at 0.756, each 0.105 tall. That leaves a 0.018 gap, for example 0.633 +
		// 0.105 = 0.738, which is below 0.756. Keep this spacing when moving one of them.
		按钮1.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.633).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮1.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.105).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮1.标题("检查更新");
		按钮1.字体颜色(Color.BLACK);
		按钮1.粗体(false);
		按钮1.斜体(false);
		按钮1.对齐方式(7);
		按钮1.字体大小(9.0F);
		按钮1.图片("");
		按钮1.按下图片("");
		按钮1.弹起图片("");
		按钮1.可用(true);
		按钮1.透明度(255);
		按钮1.可视(true);

		u6309u94aeImpl 按钮2Impl = new u6309u94aeImpl(窗口4);
		Objects.initializeProperties(按钮2Impl);
		按钮2 = (u6309u94ae) 按钮2Impl;
		按钮2.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮2.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.756).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮2.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮2.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.105).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮2.标题("关于");
		按钮2.字体颜色(Color.BLACK);
		按钮2.粗体(false);
		按钮2.斜体(false);
		按钮2.对齐方式(7);
		按钮2.字体大小(9.0F);
		按钮2.图片("");
		按钮2.按下图片("");
		按钮2.弹起图片("");
		按钮2.可用(true);
		按钮2.透明度(255);
		按钮2.可视(true);

		u6807u7b7eImpl 标签1Impl = new u6807u7b7eImpl(窗口4);
		Objects.initializeProperties(标签1Impl);
		标签1 = (u6807u7b7e) 标签1Impl;
		标签1.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		标签1.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.176).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		标签1.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		标签1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		// This text is display only. gengxin gets the installed version from the argument in
		// 按钮1$被单击, so the two must be changed together.
		标签1.标题("当前软件版本V1.0");
		标签1.背景颜色(Color.TRANSPARENT);
		标签1.字体颜色(Color.BLACK);
		标签1.粗体(false);
		标签1.斜体(false);
		标签1.对齐方式(7);
		标签1.字体大小(9.0F);
		标签1.透明度(255);
		标签1.可视(true);

		// The downloader is given no position or size. It is used only through 开始下载 in gengxin and
		// its 下载完毕 event.
		u4e0bu8f7du5668Impl 下载器1Impl = new u4e0bu8f7du5668Impl(窗口4);
		Objects.initializeProperties(下载器1Impl);
		下载器1 = (u4e0bu8f7du5668) 下载器1Impl;

		u6807u7b7eImpl 标签2Impl = new u6807u7b7eImpl(窗口4);
		Objects.initializeProperties(标签2Impl);
		标签2 = (u6807u7b7e) 标签2Impl;
		标签2.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		// 标签2 forms the top strip across the full width, 0.07 of the usable height tall. 图片框1 sits
		// at the same top, with the same height and background colour, but covers only the left
		// tenth of the width.
		标签2.顶边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		标签2.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		标签2.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		标签2.标题("我的");
		标签2.背景颜色(-16742145);
		标签2.字体颜色(Color.WHITE);
		标签2.粗体(false);
		标签2.斜体(false);
		标签2.对齐方式(7);
		标签2.字体大小(9.0F);
		标签2.透明度(255);
		标签2.可视(true);

		u56feu7247u6846Impl 图片框1Impl = new u56feu7247u6846Impl(窗口4);
		Objects.initializeProperties(图片框1Impl);
		图片框1 = (u56feu7247u6846) 图片框1Impl;
		图片框1.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		图片框1.顶边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		图片框1.宽度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		图片框1.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		图片框1.背景颜色(-16742145);
		图片框1.显示方式(1);
		图片框1.图像("navbar_icon_l_return_white.png");
		图片框1.可视(true);

		u6309u94aeImpl 按钮3Impl = new u6309u94aeImpl(窗口4);
		Objects.initializeProperties(按钮3Impl);
		按钮3 = (u6309u94ae) 按钮3Impl;
		按钮3.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮3.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.264).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮3.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮3.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.105).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮3.标题("分享给好朋友");
		按钮3.字体颜色(Color.BLACK);
		按钮3.粗体(false);
		按钮3.斜体(false);
		按钮3.对齐方式(7);
		按钮3.字体大小(9.0F);
		按钮3.图片("");
		按钮3.按下图片("");
		按钮3.弹起图片("");
		按钮3.可用(true);
		按钮3.透明度(255);
		按钮3.可视(true);

		u56feu7247u6846Impl 图片框2Impl = new u56feu7247u6846Impl(窗口4);
		Objects.initializeProperties(图片框2Impl);
		图片框2 = (u56feu7247u6846) 图片框2Impl;
		图片框2.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		// 图片框2 starts where the top strip ends, at 0.07, and is 0.084 tall, so it ends at 0.154,
		// just above 标签1 at 0.176.
		图片框2.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.07).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		图片框2.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		图片框2.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.084).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		图片框2.背景颜色(Color.TRANSPARENT);
		图片框2.显示方式(1);
		图片框2.图像("tiaof.jpg");
		图片框2.可视(true);

		u6309u94aeImpl 按钮4Impl = new u6309u94aeImpl(窗口4);
		Objects.initializeProperties(按钮4Impl);
		按钮4 = (u6309u94ae) 按钮4Impl;
		按钮4.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮4.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.51).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮4.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮4.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.105).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮4.标题("联系我们");
		按钮4.字体颜色(Color.BLACK);
		按钮4.粗体(false);
		按钮4.斜体(false);
		按钮4.对齐方式(7);
		按钮4.字体大小(9.0F);
		按钮4.图片("");
		按钮4.按下图片("");
		按钮4.弹起图片("");
		按钮4.可用(true);
		按钮4.透明度(255);
		按钮4.可视(true);

		u6309u94aeImpl 按钮5Impl = new u6309u94aeImpl(窗口4);
		Objects.initializeProperties(按钮5Impl);
		按钮5 = (u6309u94ae) 按钮5Impl;
		按钮5.左边((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 0).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮5.顶边((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.387).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮5.宽度((int) u7b97u672fu8fd0u7b97.取整(ByteVariant.getByteVariant((byte) 1).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕宽度()))));
		按钮5.高度((int) u7b97u672fu8fd0u7b97.取整(DoubleVariant.getDoubleVariant(0.105).mul(IntegerVariant.getIntegerVariant(u7cfbu7edfu76f8u5173u7c7b.取屏幕高度_不含导航栏() - u7cfbu7edfu76f8u5173u7c7b.取状态栏高度()))));
		按钮5.标题("学校及教育机构批量授权-优惠减免");
		按钮5.字体颜色(Color.BLACK);
		按钮5.粗体(false);
		按钮5.斜体(false);
		按钮5.对齐方式(7);
		按钮5.字体大小(9.0F);
		按钮5.图片("");
		按钮5.按下图片("");
		按钮5.弹起图片("");
		按钮5.可用(true);
		按钮5.透明度(255);
		按钮5.可视(true);

		// Only widgets that have handlers are registered. 标签2 and 图片框2 have neither handlers nor
		// registrations.
		EventDispatcher.registerEvent(this, "底部导航1", "项目被选择");
		EventDispatcher.registerEvent(this, "窗口4", "创建完毕");
		EventDispatcher.registerEvent(this, "下载器1", "下载完毕");
		EventDispatcher.registerEvent(this, "标签1", "被单击");
		EventDispatcher.registerEvent(this, "按钮5", "被单击");
		EventDispatcher.registerEvent(this, "按钮1", "被单击");
		EventDispatcher.registerEvent(this, "按钮4", "被单击");
		EventDispatcher.registerEvent(this, "按钮2", "被单击");
		EventDispatcher.registerEvent(this, "图片框1", "被单击");
		EventDispatcher.registerEvent(this, "按钮3", "被单击");
		EventDispatcher.registerEvent(this, "窗口4", "按下某键");

		// The creation hooks run only after every widget exists and every event is registered.
		// 窗口4$创建完毕 configures 底部导航1, so the bar must already be built by this point.
		窗口4.创建完毕();
		底部导航1.创建完毕();
		按钮1.创建完毕();
		按钮2.创建完毕();
		标签1.创建完毕();
		下载器1.创建完毕();
		标签2.创建完毕();
		图片框1.创建完毕();
		按钮3.创建完毕();
		图片框2.创建完毕();
		按钮4.创建完毕();
		按钮5.创建完毕();
	}
	
}
