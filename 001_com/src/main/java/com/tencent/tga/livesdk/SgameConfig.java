/*
 * Holds fixed identifiers and keys for the live plugin and copies the game id, client type, source
 * id and both keys into the shared Configs fields once per process through initConfig. The static
 * block assigns client type 24, game id "hpjy" and source id 500 when the class loads, so
 * initConfig copies those values unless a caller reassigns the public fields first.
 */
package com.tencent.tga.livesdk;

import android.content.Context;

import com.loopj.android.tgahttp.Configs.Configs;

public class SgameConfig {
	
	public static final String EXP_BUGLY_APPID = "YOUR_EXP_BUGLY_APPID";
	public static final String NORMAL_BUGLY_APPID = "YOUR_NORMAL_BUGLY_APPID";

	/**
	 * Distinct integer codes for the entry paths into the plugin; none of them is read inside this
	 * class.
	 */
	public final static int sgame_UE4_TO_TV = 1;
	public final static int sgame_UE4_TO_POP = 2;
	public final static int sgame_POP_TO_TV = 3;
	public final static int sgame_PIC_TO_TV = 4;
	public static final int sgame_ACTIVITY_TO_TV = 5;
	public static final int sgame_XIANSHI_TAB_TO_TV = 6;
	public static final int sgame_SAISHI_TAB_TO_TV = 7;
	public static final int sgame_GUANSAIRENWU_TV = 8;
	public static final int sgame_UE4_TO_FLOAT = 10;
	public static final int sgame_PANDORA_TV = 100;

	public static int sgame_plugin_version = 80000500;
	
	public static final String PB_KEY = "YOUR_PB_KEY";
	public static final String sgame_HTTP_KEY = "YOUR_HTTP_KEY";
	
	public static int sgame_CLIENT_TYPE ;
	public static String sgame_GAME_ID ;
	public static int sourceid ;
	
	static{
		sgame_CLIENT_TYPE = 24;
		sgame_GAME_ID = "hpjy";
		sourceid = 500;
	}
	
	public final static String ENV_PACKAGE_RELEASE = "com.tencent.tmgp.pubgmhd";   // 正式包
	public final static String ENV_PACKAGE_EXP = "com.tencent.tmgp.projectg"; // 测试包
	public final static String ENV_PACKAGE_DEMO = "com.tencent.pubg.demo";  // Demo包
	
	/**
	 * Guard for initConfig: once true, later calls return at once without copying again.
	 */
	private static boolean INITIALIZED = false; 
	public static void initConfig(Context applicationContext){
		if (INITIALIZED) return;
		Configs.GAME_ID = SgameConfig.sgame_GAME_ID;
		Configs.CLIENT_TYPE = SgameConfig.sgame_CLIENT_TYPE;
		Configs.SOURCE_ID = SgameConfig.sourceid;
		Configs.HTTP_KEY = SgameConfig.sgame_HTTP_KEY;
		Configs.PB_KEY = SgameConfig.PB_KEY;
		// The early return means this toggle only ever runs while the flag is false, so it always
		// sets it to true.
		INITIALIZED = !INITIALIZED;
	}
	
}
