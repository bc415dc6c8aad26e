/*
 * Integer codes shared by plugin calls: outcomes, where -1 means timeout and 0 success, and ids
 * for three plugin methods.
 */
package com.tencent.tga.livesdk.uitl;

public final class TGAPluginConstant {

	public static final class MethodResult{
		public static final int METHOD_RESULT_TIMEOUT = -1;
		public static final int METHOD_RESULT_SUCCESS = 0;
		public static final int METHOD_RESULT_FAILD = 1;
		public static final int METHOD_RESULT_ERROR = 2;
	}
	
	public static final class MethodId{
		public static final int PLUGIN_METHOD_CHECKUPDATE = 0;
		public static final int PLUGIN_METHOD_PLAYVIDEO = 1;
		public static final int PLUGIN_METHOD_ISRELEASE = 2;
	}
}
