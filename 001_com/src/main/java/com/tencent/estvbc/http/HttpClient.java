/*
 * Shared dispatcher: doRequest and download each wrap their arguments in a task and run it on a
 * cached thread pool, so the calling thread is never blocked by the work.
 */
package com.tencent.estvbc.http;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
	
	private static volatile HttpClient instance = null;
	
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	
	private HttpClient() {
	}
	
	public static  HttpClient getInstance() {
		// Double-checked locking; the volatile field keeps other threads from seeing a half-built
		// instance.
		if(instance==null) {
			synchronized (HttpClient.class) {
				if(instance==null) {
					instance = new HttpClient();
				}
			}
		}
		return instance;
	}
	
	public static void  shundown() {
		instance.mExecutor.shutdown();
		instance = null;
	}
	
	public void doRequest(String mRequest,String content,Map<String,String> mCookie,HttpCallback mCallback) {
		mExecutor.execute(new HttpTask(mRequest, content, mCookie, mCallback));
	}
	
	public void download(String mRequest,HttpFileCallback mFileCallback) {
		mExecutor.execute(new HttpFileTask(mRequest, mFileCallback));
	}
	
}
