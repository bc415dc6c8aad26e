/*
 * Binds the app process to ServerProcessService and forwards host and game calls over the returned
 * binder, using one lazily created instance for all state. init stores the context, then binds and
 * starts the service; the connection callback stores the wrapped SpsController that
 * callGameCommonFun and callHost use, and until it fires both act as if unconnected. On disconnect
 * the controller is cleared and the connection unbound. Before that, a report with memory figures
 * is posted, but only inside a ":tgaPlugin" process whose running activity is
 * DLProxyProcessActivity.
 */
package com.tencent.tga.livesdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.tga.livesdk.service.server.ServerProcessService;
import com.tencent.tga.livesdk.service.server.SpsController;
import com.tencent.tga.livesdk.uitl.SystemMemory;
import com.tencent.tga.livesdk.update.proxy.ReportFailHttpProxy;

import java.lang.reflect.Field;

public class TGAHostManager {
    private static final String TAG = "TGAHostManager";
    /**
     * Created by init and nulled on disconnect after unbinding, so it is non-null only while a
     * binding is held.
     */
    protected  ServiceConnection connection;
    /**
     * Null until onServiceConnected runs and again after a disconnect; both call methods test it
     * before use.
     */
    protected SpsController mSpsController;
    private static TGAHostManager mInstance;
	public  Context mContext;
    /**
     * Creates the instance on first use; every static method below reaches the shared fields
     * through it.
     */
    public static TGAHostManager getInstance() {
        if (mInstance == null) {
            mInstance = new TGAHostManager();
        }
        return mInstance;
    }
    /**
     * Returns an empty string while no controller is connected or when the remote call throws
     * RemoteException.
     */
    public static String callGameCommonFun(int a_ipc, String a_sIn, byte[] a_bIn){
        try {
            // Read into a local so the null check and the call use the same reference, even if a
            // disconnect clears the field between them.
            SpsController controller = getInstance().mSpsController;
            if(controller == null){
                return "";
            }
            return controller.callGameCommonFun(a_ipc,a_sIn,a_bIn);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Returns false only when no controller is connected; a RemoteException is logged and still
     * yields true. The context and account arguments are not read.
     */
    public static final boolean callHost(Context applicationContext, final int a_ipc, final String a_sIn, PluginAccountBean accountBean){
    	if(getInstance().mSpsController==null){
    		return false;
    	}
        try {
            getInstance().mSpsController.callHost(a_ipc,a_sIn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    	return true;
    }
    /**
     * When already connected this returns true without rebinding, though mContext is still
     * replaced first. Any throw while setting up the binding returns false.
     */
    public static final boolean init(final Context applicationContext, final PluginAccountBean accountBean){
    	try{
    		getInstance().mContext = applicationContext;
    		if(getInstance().mSpsController != null){
    			return true;
    		}
            Intent intent = new Intent(applicationContext, ServerProcessService.class);
            getInstance().connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName compn, IBinder binder) {
                    Log.e(TAG, "onServiceConnected....");
                    // From this point callHost and callGameCommonFun reach the service instead of
                    // returning early.
                    getInstance().mSpsController = ServerProcessService.wrapBinder(binder);
                }

                @Override
                public void onServiceDisconnected(ComponentName compn) {
                    Log.e(TAG, "onServiceDisconnected....");
                    try{
                    	String curProcessName = getCurProcessName(applicationContext);
                    	Log.d(TAG, "onServiceDisconnected report processName "+curProcessName);
                    	String activityName = getRunningActivityName();
                    	Log.d(TAG, "onServiceDisconnected report activityName "+activityName);
                    	// Only when both tests pass is a report sent: a process named
                    	// "app:tgaPlugin" with DLProxyProcessActivity running reports, while the
                    	// main process "app" never does.
                    	if(curProcessName!=null && curProcessName.contains(":"+"tgaPlugin")){
                    		if(!TextUtils.isEmpty(activityName)){//上报遇到的问题
                    			if(activityName.contains("DLProxyProcessActivity")){
                    				doReportFailed(applicationContext, accountBean);
                    			}
                    		}
                    	}
                    	// Cleared before unbinding so calls arriving afterwards return "" or false
                    	// instead of using the dead binder.
                    	getInstance().mSpsController = null;
                    	if(null != getInstance().connection) {
                    		getInstance().mContext.unbindService(getInstance().connection);
                    		// Nulling the connection keeps a later disconnect path from unbinding
                    		// the same connection twice.
                    		getInstance().connection = null;
                    	}
                    }catch(Throwable e){
                    	e.printStackTrace();
                    }
                }};
            // BIND_AUTO_CREATE creates the service if needed; the following start keeps it running
            // independently of this binding.
            getInstance().mContext.bindService(intent, getInstance().connection, Context.BIND_AUTO_CREATE);
            getInstance().mContext.startService(intent);
    	}catch(Throwable e){
    		return false;
    	}
		return true;
    }
    /**
     * 上报崩溃
     * @param applicationContext
     * @param accountBean
     */
	private static void doReportFailed(Context applicationContext, PluginAccountBean accountBean) {
		try{
			// Kept as the payload if the memory lookup throws; otherwise it becomes
			// "TotalMemory:X;AvailMemory:Y" with the two SystemMemory strings.
			String crashData = "failed_content";
			try{
				String totalMem = SystemMemory.getTotalMemory(applicationContext);
				String availMem = SystemMemory.getAvailMemory(applicationContext);
				crashData = String.format("TotalMemory:%s;AvailMemory:%s", totalMem,availMem);
			}catch(Throwable e){
				e.printStackTrace();
			}
			
			HttpBaseUrlWithParameterProxy<ReportFailHttpProxy.Param> mProxy;
			ReportFailHttpProxy.Param params;
			mProxy = new ReportFailHttpProxy();
			params = new ReportFailHttpProxy.Param();
			// A null account bean throws here; the outer catch swallows it and no request is
			// posted.
			params.accountType = accountBean.accountType;
			 params.areaId = accountBean.areaid;
			 params.openid = accountBean.openid;
			 // Sent as the fixed text "500", which matches SgameConfig.sourceid only while that
			 // field keeps its static value.
			 params.sourceid = "500";
			 params.gameVersion = accountBean.gameVersion;
			params.type = "8"; // 崩溃
			params.data = crashData;//原始数据
			// The outcome is only logged; neither callback retries or changes any state.
			mProxy.postReq(getInstance().mContext , new HttpBaseUrlWithParameterProxy.Callback() {
			 	@Override
			 	public void onSuc(int errorCode) {
			 		Log.e("TGAHostManager", "TGAHostManager onSuc : "+errorCode);
			 	}
			 	@Override
			 	public void onFail(int failCode) {
			 		Log.e("TGAHostManager", "TGAHostManager onFail : "+failCode);
			 	}
			}, params);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches this process's pid against the running app processes and returns that entry's name,
	 * or null when none matches.
	 */
	private static String getCurProcessName(Context context) {  
	int pid = android.os.Process.myPid();  
	ActivityManager mActivityManager = (ActivityManager) context  
	.getSystemService(Context.ACTIVITY_SERVICE);  
	for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager  
	.getRunningAppProcesses()) {  
		if (appProcess.pid == pid) {  
			return appProcess.processName;  
		}  
	}  
	return null;  
	}  
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getRunningActivityName() {
		// Returned unchanged when no record is unpaused or when any reflection step throws, since
		// the catch below is empty.
		String runningActiviName = "";

		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Object currentActivityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			ArrayMap<?, ?> activities = (ArrayMap<?, ?>) activitiesField.get(currentActivityThread);

			// 取第一个未暂停的 Activity
			for (Object activityRecord : activities.values()) {
				Class<?> activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity) activityField.get(activityRecord);
					runningActiviName = activity.getComponentName().getClassName();
					break;
				}
			}
		}
		catch (Exception e) {  
		}
		return runningActiviName;
	}	

}
