/*
 * Singleton that drives a native pre-download and forwards its events to a single registered
 * callback. Loading the class loads four native libraries. onCreate then initializes GCloud,
 * creates the save directories under the app's external files dir and passes the paths to native
 * code. Callers then use startLoad, call tick repeatedly while the load runs, and end it with
 * stopLoad. The private onDownload methods relay events to mCallback, and the error and success
 * events also stop the load.
 */
package com.tencent.tmgp.pubgmhd;

import android.app.Service;

import com.gcore.abase.GCloudCore;
import com.tencent.gcloud.GCloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class PreDownload4TGPA
{
    private PreDownloadCallback mCallback = null;
	/**
	 * Set only after a successful native StartLoad and cleared by stopLoad, so startLoad refuses a
	 * second start while it is true.
	 */
	private boolean bRunning = false;
	/**
	 * Marks the read as attempted. It is set before reading, so a missing or unreadable file is
	 * tried once, and jsonConfig then stays null.
	 */
	private boolean bReadConfig = false;
	private JSONObject jsonConfig = null;
	private String jsonConfigPath = "";
	static
	{
		// Runs once when the class loads, and a library that fails to load makes the class fail to
		// initialize. PreDownloadService catches Throwable around its reflective lookup, which
		// covers this case.
		System.loadLibrary("gcloudcore");
		System.loadLibrary("gcloud");
		System.loadLibrary("TDataMaster");
		System.loadLibrary("predownload4tgpa");
	}
	private static final PreDownload4TGPA sInstance = new PreDownload4TGPA();

	private void ReadConfig()
	{
		if (bReadConfig)
			return;
		bReadConfig = true;
		try
		{
			FileInputStream fileInputStream = new FileInputStream(jsonConfigPath);
			// available() is used as the whole file length, and the bytes are decoded with the
			// platform's default charset.
			byte[] array = new byte[fileInputStream.available()];
			fileInputStream.read(array);
			fileInputStream.close();
			jsonConfig = new JSONObject(new String(array));
		}
		catch (FileNotFoundException e)
		{
			jsonConfig = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			jsonConfig = null;
		}
	}

	public static PreDownload4TGPA getInstance()
	{
		return sInstance;
	}

	// Local config file wins over the solid config of GCloudCore
	private String getMetaString(String section, String key, String defaultValue)
	{
		ReadConfig();
		String value = null;
		try
		{
			if (jsonConfig != null && jsonConfig.has(key))
				value = jsonConfig.getString(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return value == null ? GCloudCore.Instance.getSolidConfigString(section, key, defaultValue) : value;
	}

	/**
	 * Error and success both end the run after notifying the callback, so a new startLoad is
	 * accepted afterwards.
	 */
	private void onDownloadError(int errorCode)
	{
		if (mCallback != null)
			mCallback.onDownloadError(errorCode);
		stopLoad();
	}

	private void onDownloadInit(String[] filenames, long[] filesizes, int errorCode)
	{
		if (mCallback != null)
			mCallback.onDownloadInit(filenames, filesizes, errorCode);
	}

	private void onDownloadProgress(String filename, long nowsize, long totalsize)
	{
		if (mCallback != null)
			mCallback.onDownloadProgress(filename, nowsize, totalsize);
	}

	private void onDownloadReturn(String filename, int errorCode)
	{
		if (mCallback != null)
			mCallback.onDownloadReturn(filename, errorCode);
	}

	private void onDownloadSuccess()
	{
		if (mCallback != null)
			mCallback.onDownloadSuccess();
		stopLoad();
	}

	/**
	 * Does nothing for a null service. It returns early if GCloud fails to initialize, which
	 * leaves jsonConfigPath empty and OnJNICreate uncalled.
	 */
	public void onCreate(Service service)
	{

		if (service != null)
		{
			if (!GCloud.Instance.initialize(service.getApplicationContext()))
			{
				android.util.Log.d("PreDownload4TGPA", "GCloud Initialize failed");
				return;
			}
			String path = service.getExternalFilesDir(null).getPath() + "/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved";
			android.util.Log.d("PreDownload4TGPA", String.format("externalPath:%s", path));
			// The local config file sits inside the Paks directory created below.
			jsonConfigPath = path + "/Paks/PreDownloadConfig4Local";
			String apppath = service.getApplicationContext().getApplicationInfo().sourceDir;
			android.util.Log.d("PreDownload4TGPA", String.format("apkPath:%s", apppath));
			//创建目录
           File Dir = new File(path + "/Paks/");
           // Each directory is created only if it is absent and then made readable, writable and
           // executable for all users; existing directories keep their permissions.
           if(!Dir.exists())
		   {
               Dir.mkdirs();
               Dir.setReadable(true,false);
               Dir.setExecutable(true,false);
               Dir.setWritable(true,false);
           }
            Dir = new File(path + "/Paks/eifsCache4TGPA/puffer_temp/");
            if(!Dir.exists())
            {
                Dir.mkdirs();
                Dir.setReadable(true,false);
                Dir.setExecutable(true,false);
                Dir.setWritable(true,false);
            }
			Dir = new File(path + "/Paks/eifsCache4/puffer_temp/");
            if(!Dir.exists())
            {
                Dir.mkdirs();
                Dir.setReadable(true,false);
                Dir.setExecutable(true,false);
                Dir.setWritable(true,false);
            }
			// Native code gets the save directory and the APK path only after the directories
			// exist.
			OnJNICreate(path, apppath);
		}
	}

	public void onDestroy()
	{
		GCloud.Instance.onDestroy();
	}

	public void setCallback(PreDownloadCallback callabck)
	{
        this.mCallback= callabck;
	}

	public boolean startLoad()
	{
		if (bRunning)
		{
			android.util.Log.d("PreDownload4TGPA", "PreDownloadStart is already running");
			return false;
		}
		boolean ret = StartLoad();
		if (ret)
		{
			android.util.Log.d("PreDownload4TGPA", "PreDownloadStart Success");
			bRunning = true;
		}
		else
		{
			android.util.Log.d("PreDownload4TGPA", "PreDownloadStart Failed");
		}
		return ret;
	}

	/**
	 * Clears the flag before the native stop. It can run twice for one event, because the callback
	 * may also call stopLoad, as PreDownloadService does.
	 */
	public void stopLoad()
	{
        bRunning= false;
		StopLoad();
		android.util.Log.d("PreDownload4TGPA", "PreDownloadStop");
	}

	/**
	 * Passes straight to the native Tick; PreDownloadService calls it every 500 ms while a client
	 * is bound.
	 */
	public void tick()
	{
		Tick();
	}

	private native void OnJNICreate(String externalPath, String apkPath);

	private native boolean StartLoad();

	private native void StopLoad();

	private native void Tick();
}
