/*
 * Keeps the process-wide state of an embedded native engine in static fields and drives that
 * engine. StartUp records the calling thread, builds a listener that serves native log and
 * asset-load requests, passes the screen size and font settings to PxEmbedNative, and starts a
 * repeating tick on the main looper. Each tick first drains the runnables queued through
 * runOnUiThread, then advances the native frame and reposts itself so that tick starts stay about
 * gIntervalMS apart. The font ability setters must run before StartUp, while font additions and
 * the final ShutDown must run on the thread that called StartUp. StartUp calls are counted, and
 * only the ShutDown that brings the count to zero tears down the VM, the engine, the timer and the
 * stored references.
 */
package com.pelronix.embedded;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.pelronix.embedded.Native.IPxNativeEmbedListener;
import com.pelronix.embedded.Native.IPxNativeFileLoadListener;
import com.pelronix.embedded.Native.PxEmbedNative;
import com.pelronix.embedded.SubView.Canvas.PxCanvasMgr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

@Keep
public class PxEmbedMgr {

    /**
     * Held weakly so the manager does not keep a finished activity alive; SetActivity and ShutDown
     * replace the reference instead of clearing it.
     */
    private static WeakReference<Activity> gActivity = new WeakReference<>(null);
    /**
     * Application context taken at StartUp and used for clipboard access and asset loading; it is
     * null before StartUp and again after a full ShutDown.
     */
    private static Context gContext;
    private static Handler gTickHandle = null;
    private static Runnable gRunnable = null;

    /**
     * These font settings are read when StartUp hands them to the native engine; NativeFontAbility
     * and SystemFontAbility refuse changes once the engine is started, while the system default
     * family and size setters also push their value at once if it is started.
     */
    private static boolean 					gBeSupportNativeFont           		= true;
    private static boolean 					gBeSupportSystemFont           		= false;
    private static EPxSystemFontLoadType 	gEmLoadSystemFontType           	= EPxSystemFontLoadType.EPxSystemFontLoadAll;
    private static boolean 					gBeLoadSystemInAsync           		= false;
    private static String 					gStrSystemFontDefaultFontFamily 	= "";
    private static int 						gIntSystemFontDefaultSize 			= 0;
    private static boolean 					gBeSystemFontSupportFallBackFont	= true;
	private static String 					gStrLibName							= "";

    private static int gDpiRatio = 0;
    private static String gStrCachePath = null;
    private static PxVm gPxMetaVm = null;
    /**
     * Set at StartUp from densityDpi / 72 using integer division, so 480 dpi gives 6.0 and 440 dpi
     * also gives 6.0; it stays 1.0 before StartUp.
     */
    private static float  gNumDpiRatio = 1.0f;
    /**
     * Target gap between tick starts in milliseconds; StartUp replaces any value below 10 with 16.
     */
    private static int gIntervalMS = 20;
    private static Handler gMainTickTimer = null;
	private static Runnable gMainRunnable = null;
	private static IPxNativeEmbedListener gIPxNativeEmbedListener = null;

	/**
	 * Set by each StartUp that finds the engine not started, before the native call, so it is set
	 * even when that call fails.
	 */
	private static long gMgrStartTid = 0;
	/**
	 * Nesting count: 1 after a successful first StartUp, incremented by each later StartUp and
	 * decremented by each ShutDown on a started engine.
	 */
	private static int gIntStartUpCount = 0;
	private static int gIntCoreLibVersionTag = 3;

	static private Object gRunnablesLock= new Object();
	/**
	 * Filled from any thread by runOnUiThread and drained on the main looper at the start of every
	 * tick; gRunnablesLock guards both the adds and the drain.
	 */
	static private List<Runnable> gRunnables = new LinkedList<Runnable>();

    /**
     * Runs the queued runnables in insertion order while holding the lock, skipping null entries,
     * then clears the list so each runs once. Threads calling runOnUiThread meanwhile block until
     * the drain ends.
     */
    public static void executeUiRunnables(){
		synchronized (gRunnablesLock) {
			ListIterator<Runnable> it = gRunnables.listIterator();
			while (it.hasNext()) {
				Runnable phtmp = ((Runnable) it.next());
				if (phtmp != null) {
					phtmp.run();
				}
			}
			gRunnables.clear();

		}
    }

	/**
	 * Only queues the runnable; it runs when the tick loop next calls executeUiRunnables.
	 */
	static public void runOnUiThread(Runnable x)
	{
		synchronized (gRunnablesLock){
			gRunnables.add(x);
		}
	}

	/**
	 * Registers the font with both the canvas manager and the native engine and encodes the
	 * outcome: 0 when both succeed, 2 when only the native side succeeds, 1 when only the canvas
	 * succeeds and -2 when both fail. It returns -1 without trying when called off the StartUp
	 * thread. Both registrations are attempted, so a partial result leaves the font on one side
	 * only.
	 */
	public static int AddFontByBuffer(String strFontFamilyName, byte[] bufData)
	{
		if(!IsSafeThread())
		{
			PxLog.Error("PxEmbedMgr AddFontByBuffer must call same as StartUp thread");
			return -1;
		}
		boolean canvasAdded = PxCanvasMgr.Ptr().AddFontByBuffer(strFontFamilyName, bufData);
		boolean nativeAdded = PxEmbedNative.AddInnerFontByBuffer(strFontFamilyName, bufData) == 0;
		if(canvasAdded&&nativeAdded){
			return 0;
		}else if(!canvasAdded){
			if(nativeAdded)
				return 2;
			else
				return -2;
		}
		return 1;
	}

	/**
	 * Uses the same result codes as AddFontByBuffer; beSystemFont is passed only to the native
	 * registration.
	 */
	public static int AddFontByPath(String strFontFamilyName, String szFontPath, boolean beSystemFont)
	{
		if(!IsSafeThread())
		{
			PxLog.Error("PxEmbedMgr AddFontByPath must call same as StartUp thread");
			return -1;
		}
		boolean canvasAdded = PxCanvasMgr.Ptr().AddFontByPath(strFontFamilyName, szFontPath);
		boolean nativeAdded = PxEmbedNative.AddInnerFontByPath(strFontFamilyName, szFontPath, beSystemFont) == 0;
		if(canvasAdded&&nativeAdded){
			return 0;
		}else if(!canvasAdded){
			if(nativeAdded)
				return 2;
			else
				return -2;
		}
		return 1;
	}

	public static boolean BeEnableKeyboardOverlay()
	{
		return PxInputSystem.GetKeyboardType() == PxKeyboardType.Cover;
	}

    /**
     * Tick entry for hosts that started the manager off the main UI thread: it advances the native
     * frame only on the StartUp thread, only when the native side reports not being in its main
     * thread, and only while the engine is started.
     */
    public static void FrameTick()
    {
    	if(IsSafeThread())
		{
			if(!PxEmbedNative.IsInMainThread())
			{
				if(IsStartUp())
				{
					PxEmbedNative.MainFrameTick();
				}
			}
		}
    }

    public static Activity GetActivity()
    {
    	return gActivity.get();
    }

    public static String GetCachePath()
    {
    	return gStrCachePath;
    }

	/**
	 * Returns the text of the first item of the primary clip, or an empty string when there is no
	 * clipboard service, no clip, no item or no text. It needs gContext, so it belongs after
	 * StartUp.
	 */
	public static String GetClipboard() {
		String strContent = "";
		ClipboardManager cm = (ClipboardManager) GetMainContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if(cm == null)
			return strContent;
		if(cm.hasPrimaryClip())
		{
			if(cm.getPrimaryClip().getItemCount() > 0)
			{
				CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
				if(text != null)
					strContent = text.toString();
			}
		}
		return strContent;
	}

	public static int GetCoreLibVersionTag()
	{
		return gIntCoreLibVersionTag;
	}

    public static float GetDPIRatio()
    {
    	return gNumDpiRatio;
    }

	public static String GetLibName() {
		return gStrLibName;
	}

	public static Context GetMainContext()
    {
    	return gContext;
    }

	public static String GetNativeFontDefaultFontFamily()
	{
		return PxCanvasMgr.Ptr().DefaultFontName();
	}

	public static int GetNativeFontDefaultFontSize()
	{
		return PxCanvasMgr.Ptr().DefaultFontSize();
	}

	public static String GetSystemFontDefaultFontFamily()
	{
		return gStrSystemFontDefaultFontFamily;
	}

	public static int GetSystemFontDefaultFontSize()
	{
		return gIntSystemFontDefaultSize;
	}

	/**
	 * Creates the meta VM on first use through getMetaVM with no listener, then sends data to it
	 * and returns the reply. It returns null when the engine is not started or VM creation fails.
	 */
	public static String HotUpdate(String data, int nTimeoutMs)
    {
		String res = null;
		if(IsStartUp())
		{
			if (getMetaVM(null) != null) {
				res = gPxMetaVm.SendMessage(data, gPxMetaVm.VmId(), nTimeoutMs);
			}
		}
		else
		{
			PxLog.Error("PxEmbedMgr HotUpdate not startup!!!");
		}
		return res;
    }

    public static boolean IsSafeThread()
	{
		return gMgrStartTid == Thread.currentThread().getId();
	}

    public static boolean IsStartUp()
    {
        return PxEmbedNative.IsStartUp();
    }

    /*
     * If you need, you can create a pxViewer in the main thread,
     * do not call the functions of this class or pxView in the
     * any other thread during this period.
     */
    public static void MainThreadCreatePxViewToMainUI(@NonNull  final Activity activity,
													  final int nX, final int nY,
													  final int nW, final int nH,
													  final boolean bNativeView,
													  final boolean bCoreAsync,
													  final String strUrl)
    {
        // Posted to the main looper, so it runs later and on the UI thread. Any view made earlier
        // is removed first, so gPxEmbedView is the only view this method leaves attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The started check happens when the posted task runs, not when it is posted.
                if(!IsStartUp())
                    return;
				FrameLayout contentView = activity.findViewById(android.R.id.content);
				if (null != gPxEmbedView) {
                    ((FrameLayout) contentView).removeView(gPxEmbedView);
                    gPxEmbedView = null;
                }
                gPxEmbedView = new PxView(activity);
                // The view is placed by top and left margins nX and nY, with a size of nW by nH.
                RelativeLayout.LayoutParams lp
                        = new RelativeLayout.LayoutParams(nW, nH);
                lp.setMargins(nX, nY, 0, 0);
                gPxEmbedView.setLayoutParams(lp);
                gPxEmbedView.InitPxView(bNativeView, bCoreAsync);
                ((FrameLayout) contentView).addView(gPxEmbedView);
                gPxEmbedView.LoadUrl(strUrl);
            }
        });
    }
    public static void MainThreadDeletePxViewToMainUI(@NonNull  final Activity activity)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (null != gPxEmbedView) {
					FrameLayout contentView = activity.findViewById(android.R.id.content);
                    ((FrameLayout) contentView).removeView(gPxEmbedView);
                    gPxEmbedView = null;
                }
            }
        });
    }

    /**
     * Posts ShutDown and then ThreadUnInit. ThreadUnInit makes its native call only if ShutDown
     * left the engine started, for example while the count is still above zero.
     */
    public static void MainThreadShutDown()
	{
		//only support in main UI
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ShutDown();
				ThreadUnInit();
			}
		});
	}
	/**
	 * Posts StartUp with ThreadInit after it. The main UI thread then becomes the StartUp thread,
	 * so each tick takes the MainFrameTick path.
	 */
	public static void MainThreadStartUp(@NonNull  final Activity activity, final int nMsInterval)
	{
		//only support in main UI
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				StartUp(activity, nMsInterval);
				ThreadInit();
			}
		});
	}
	/**
	 * Calls MainFrameTick on the StartUp thread and MainUIFrameTick elsewhere, then reposts with a
	 * delay of the interval minus the time spent, floored at 0. With gIntervalMS 20, a 7 ms tick
	 * reposts 13 ms later and a 25 ms tick reposts with 0. The loop stops once the engine is not
	 * started or the timer is cleared.
	 */
	private static void MainUIFrameTick()
    {
        if(PxEmbedMgr.IsStartUp())
        {
        	long startMs = System.currentTimeMillis();
        	if(IsSafeThread())
			{
				PxEmbedNative.MainFrameTick();
			}
			else
			{
				PxEmbedNative.MainUIFrameTick();
			}
			long elapsedMs = System.currentTimeMillis() - startMs;
			if (gMainTickTimer != null) {
                gMainTickTimer.postDelayed(gMainRunnable,  Math.max(0, gIntervalMS - elapsedMs));
            }
        }
    }

	/**
	 * Callable only before StartUp, which reads the flag once and passes it to the native engine.
	 */
	public static boolean NativeFontAbility(boolean bBe)
	{
		if (IsStartUp()){
			PxLog.Error("native font must register before StartUp");
			return false;
		}

		gBeSupportNativeFont = bBe;
		return true;
	}
    public static void OnPaused(Activity activity)
    {
        if(PxEmbedMgr.IsStartUp())
        {

        }
    }

    public static void OnResumed(Activity activity)
    {
        if(PxEmbedMgr.IsStartUp())
        {

        }
    }

    public static void OnStarted(Activity activity)
    {
        if(PxEmbedMgr.IsStartUp())
        {

        }
    }

    public static void OnStopped(Activity activity)
    {
        if(PxEmbedMgr.IsStartUp())
        {

        }
    }

    /**
     * Replaces the weak activity reference and uninitialises PxInputSystem each time it is called.
     */
    public static void SetActivity(@NonNull Activity activity)
    {
		gActivity = new WeakReference<>(activity);
		PxInputSystem.UnInit();
    }

    /**
     * Stores the content as a plain-text clip with a null label; like GetClipboard, it needs
     * gContext from StartUp.
     */
    public static void SetClipboard(@NonNull String strContent)
	{
		ClipboardManager cm = (ClipboardManager) GetMainContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if(cm == null)
			return;
		ClipData clipData = ClipData.newPlainText(null,strContent);
		cm.setPrimaryClip(clipData);
	}

	public static void SetCoreLibVersionTag(int nTag)
	{
		gIntCoreLibVersionTag=nTag;
	}

    public static void SetEnableKeyboardOverlay(boolean beEnable)
	{
		PxInputSystem.SetKeyboardType(beEnable?PxKeyboardType.Cover:PxKeyboardType.NoCover);
	}

    public static void SetLibName(@NonNull String strLibName)
	{
		gStrLibName = strLibName;
	}

	public static void SetNativeFontDefaultFontFamily(String strFamilyName)
	{
		PxCanvasMgr.Ptr().SetDefaultFontName(strFamilyName);
	}

	public static void SetNativeFontDefaultFontSize(int size)
	{
		PxCanvasMgr.Ptr().SetDefaultFontSize(size);
	}

	/**
	 * Stores the family for the next StartUp and, if the engine is already started, also pushes it
	 * to the native engine at once.
	 */
	public static void SetSystemFontDefaultFontFamily(String strFamilyName)
	{
		gStrSystemFontDefaultFontFamily = strFamilyName;
		if(IsStartUp()){
			PxEmbedNative.nativeSetInnerDefaultFont(gStrSystemFontDefaultFontFamily);
		}
	}

	public static void SetSystemFontDefaultFontSize(int size)
	{
		gIntSystemFontDefaultSize = size;
		if(IsStartUp()){
			PxEmbedNative.nativeSetInnerDefaultFontSize(gIntSystemFontDefaultSize);
		}
	}

    /**
     * Synchronized with StartUp. Returns -3 if not started, 1 while other StartUp calls remain
     * outstanding, -2 if the final call comes from another thread, and otherwise the native
     * Shutdown result. With two StartUp calls, the first ShutDown drops the count to 1 and returns
     * 1, and the second one reaches the teardown.
     */
    public static synchronized int ShutDown()
	{
		if(!PxEmbedMgr.IsStartUp())
        {
            PxLog.Warn("PxEmbedMgr ShutDown error not startup !!!!!!!!!!!!!!!!!!!!");
            return -3;//未启动
        }
		--gIntStartUpCount;
        if(gIntStartUpCount>0)
		{
			PxLog.Warn("PxEmbedMgr ShutDown gIntStartUpCount:"+gIntStartUpCount);
			return 1;
		}

        if(!IsSafeThread()) {
			PxLog.Error("PxEmbedMgr ShutDown must call same as StartUp thread");
            return -2;
        }

        // The meta VM is destroyed before the native engine shuts down.
        if(gPxMetaVm != null)
        {
            gPxMetaVm.Destroy(-1);
            gPxMetaVm = null;
        }

        int nRet = PxEmbedNative.Shutdown();
		// Java-side state is cleared only when native shutdown returns 0; on any other result, the
		// timer, listener and references stay in place.
		if(nRet == 0)
		{
			if(gMainTickTimer != null)
            {
                gMainTickTimer.removeCallbacks(gMainRunnable);
				gMainRunnable = null;
                gMainTickTimer = null;
            }
            PxCanvasMgr.Destroy();
            PxInputSystem.UnInit();
            gIPxNativeEmbedListener = null;
            gActivity = new WeakReference<>(null);
            gContext = null;
        } else {
        	PxLog.Error("PxEmbedMgr ShutDown PxEmbedNative.Shutdown error ret:" + nRet);
		}

		return nRet;
    }

	public static int StartUp(@NonNull Activity activity, int nInterval) {
		PxLog.Warn("This function has been deprecated. Use int StartUp(@NonNull Activity activity, int nInterval, String strSecretKey) instead.");
		return StartUp(activity, nInterval, "");
	}

	/**
	 * Keeps the current fallback setting and otherwise acts like the four-argument form.
	 */
	public static boolean SystemFontAbility(boolean bBe, EPxSystemFontLoadType emLoadType,
											boolean bLoadInAsync)
	{
		return SystemFontAbility(bBe, emLoadType, bLoadInAsync, gBeSystemFontSupportFallBackFont);
	}

	public static boolean SystemFontAbility(boolean bBe, EPxSystemFontLoadType emLoadType,
											boolean bLoadInAsync, boolean bSupportFallbackFont)
	{
		if (IsStartUp()) {
			PxLog.Error("system font must register before StartUp");
			return false;
		}
		gBeSupportSystemFont = bBe;
		gEmLoadSystemFontType = emLoadType;
		gBeLoadSystemInAsync = bLoadInAsync;
		gBeSystemFontSupportFallBackFont = bSupportFallbackFont;
		return true;
	}

    /**
     * A call on a started engine only increments the count and returns 0, without recording the
     * thread again. A first call records the thread, builds the listener, creates the cache
     * directory, reads the display metrics, stores the activity and application context, and calls
     * PxEmbedNative.Startup. Only a 0 result starts the tick loop and sets the count to 1.
     */
    public static synchronized int StartUp(@NonNull final Activity activity,
										   int nInterval,
										   String strSecretKey)
	{
		if(IsStartUp())
		{	
			++gIntStartUpCount;
			PxLog.Warn("PxEmbedMgr StartUp gIntStartUpCount:"+gIntStartUpCount);
			return 0;
		}
		gMgrStartTid = Thread.currentThread().getId();
		gIPxNativeEmbedListener = new IPxNativeEmbedListener() {
			@Override
			public boolean OnJniLog(EPxLogGroupType nGroup, EPxLogLevelType nLevel, String strLog) throws IOException {
				return PxLog.OutPutLog(nGroup, nLevel, strLog);
			}

			@Override
			public boolean StartLoadFile(int nLoadId, String strFilePath, int nExtendInfo, IPxNativeFileLoadListener callback) throws IOException {
				boolean bLoaded = false;
				if(gContext != null)
				{
					InputStream io = null;
					try {
						if(strFilePath.startsWith("http"))
						{
							return false;
						}
						if(strFilePath.length() > 2048)
						{
							return false;
						}
						if(strFilePath.startsWith("asset://"))
							strFilePath = strFilePath.substring(8);
						io = gContext.getAssets().open(strFilePath);
						if(io != null)
						{
							int nSize = io.available();
							if(nSize > 0)
							{
								byte[] buffer = new byte[nSize];
								io.read(buffer);
								callback.OnLoadedCall(nLoadId, strFilePath, nExtendInfo, buffer);
								bLoaded = true;
								io.close();
							}
						}

					}catch (Exception ignored){

					} finally {
						if(io != null)
							io.close();
					}
				}
				return bLoaded;
			}

			@Override
			public boolean StopLoadFile(int nLoadId, String strFilePath, int nExtendInfo) throws IOException {
				return false;
			}
		};
		// The cache directory is a pelronix subfolder of PxUtil.getCachePath; mkdir creates only
		// that last level.
		gStrCachePath = PxUtil.getCachePath(activity) + "/pelronix";
		File fDir = new File(gStrCachePath);
		if (!fDir.exists()) {
			fDir.mkdir();
		}

		DisplayMetrics di = activity.getResources().getDisplayMetrics();
		int nWidth = di.widthPixels;
		int nHeight = di.heightPixels;
		gNumDpiRatio = di.densityDpi / 72;

		gActivity = new WeakReference<>(activity);
		gContext = activity.getApplicationContext();
		int i = PxEmbedNative.Startup(gContext, gIPxNativeEmbedListener,
				gStrCachePath, gIntCoreLibVersionTag,
				nWidth, nHeight, gBeSupportNativeFont,
				GetNativeFontDefaultFontFamily(), GetNativeFontDefaultFontSize(),
				gBeSupportSystemFont, gEmLoadSystemFontType.ordinal(),
				gBeLoadSystemInAsync, gStrSystemFontDefaultFontFamily,
				gIntSystemFontDefaultSize, gBeSystemFontSupportFallBackFont,
				gStrLibName, strSecretKey);
		// The count is set to 1 here rather than incremented, so it starts afresh after a full
		// shutdown.
		if(i == 0) {
			gIntStartUpCount = 1;
			PxCanvasMgr.Ptr();//提前初始化
			// The timer always uses the main looper, whatever thread called StartUp, and its
			// runnable drains the queued runnables before each frame tick.
			gMainTickTimer = new Handler(Looper.getMainLooper());
			gMainRunnable = new Runnable() {
				@Override
				public void run() {
					executeUiRunnables();
					MainUIFrameTick();
				}
			};

			// Intervals below 10 ms fall back to 16: 5 becomes 16, and 10 stays 10.
			gIntervalMS = nInterval >= 10 ? nInterval : 16;

			gMainTickTimer.post(gMainRunnable);
			if(!PxEmbedNative.IsInMainThread()) {
				PxLog.Warn("PxEmbedMgr StartUp not in main UI thread, need custom to call FrameTick");
			}
		} else {
			PxLog.Warn("PxEmbedMgr StartUp error Code: "+i);
		}
		return i;
    }

	public static void ThreadInit(){
    	if(IsStartUp()){
    		PxEmbedNative.nativeThreadInit();
		}else{
    		PxLog.Error("PxEmbedMgr ThreadInit not startup!!!");
		}
	}
	public static void ThreadUnInit(){
		if(IsStartUp()){
			PxEmbedNative.nativeThreadUnInit();
		}else{
			PxLog.Error("PxEmbedMgr ThreadUnInit not startup!!!");
		}
	}

    /**
     * Returns an empty string when the engine is not started.
     */
    public static String Version()
    {
        String strVersion = "";
        if(IsStartUp())
        {
            strVersion = PxEmbedNative.Version();
        } else {
        	PxLog.Warn("PxEmbedMgr Get Version error not startup");
		}
   	    return strVersion;
    }

    /**
     * Lazily creates one meta VM: it initialises the VM, runs the entrance script from assets,
     * sends ready with a 5000 ms wait and keeps the VM only if the reply is ok. On any other reply
     * the VM is destroyed and null is returned, so the next call tries again. pListener is applied
     * only on the call that creates the VM.
     */
    public static PxVm getMetaVM(IPxVmListener pListener)
    {
        if(gPxMetaVm == null)
        {
        	gPxMetaVm = new PxVm();
            gPxMetaVm.SetPxVmListener(pListener);
            gPxMetaVm.Init(true, -1);
	        String startScript = "asset://metaJs/applet_loader_entrance";//加载入口
	        gPxMetaVm.DoFile(startScript, -1);
            String strRet = gPxMetaVm.SendMessage("ready", gPxMetaVm.VmId(), 5000);
            if(!"ok".equals(strRet))
            {
                gPxMetaVm.Destroy(-1);
                gPxMetaVm = null;
				PxLog.Error("PxEmbedMgr getMetaVM Create MetaVM failed "+strRet);
            }
        }
        return gPxMetaVm;
    }



    /*************************** PxView Extend Member **************************/
    static PxView gPxEmbedView = null;
    /***************************************************************************/
}
