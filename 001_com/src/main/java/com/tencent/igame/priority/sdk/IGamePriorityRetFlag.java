/*
 * Integer result codes grouped by source: server responses in the 10000 range, security-device
 * errors in the 20000 range and SDK permission failures in the 90000 range. They sit on top of the
 * codes inherited from ResultFlags. changeToErrMsg uses these codes as switch case labels. Every
 * value it lists must therefore stay distinct from the others, inherited ones included, or that
 * switch stops compiling.
 */
package com.tencent.igame.priority.sdk;

import com.tencent.igame.priority.sdk.net.result.ResultFlags;

public class IGamePriorityRetFlag extends ResultFlags {
	// ********** Server Behaviour Code Start ********

	public static final int Flag_Server_Error_Security_Device_Not_Reg = 10001;
	public static final int Flag_Server_Error_Security_Device_Not_Match = 10002;
	public static final int Flag_Server_Error_Security_Device_Info_Error = 10003;
	public static final int Flag_Server_Error_Security_Device_Over_Count = 10004;
	public static final int Flag_Server_Error_Security_Device_Already_Bind = 10005;
	public static final int Flag_Server_Error_Security_Device_Not_Bind = 10006;
	public static final int Flag_Server_Error_Security_Device_Already_Reg = 10007;
	public static final int Flag_Server_Error_Security_Device_Offline = 10008;
	public static final int Flag_Server_Error_Mobile_Sig_Error = 10011;
	public static final int Flag_Server_Error_Mobile_Illegal = 10012;
	public static final int Flag_Server_Error_Mobile_Offline = 10013;
	public static final int Flag_Server_Error_Mobile_Ticket_Error = 10014;
	public static final int Flag_Server_Error_Mobile_Key_Expired = 10022;
	public static final int Flag_Server_Error_Business_Not_Match = 10101;
	public static final int Flag_Server_Error_Business_Over_Count = 10102;
	// ********** Server Behaviour Code End ********

	// ********** SDK Internal Error Start ********
	public static final int Flag_Security_Device_Error_Param = 20004;
	public static final int Flag_Security_Device_Error_Unknown = 20001;
	public static final int Flag_Security_Device_Error_Operate_Failed = 20005;
	public static final int Flag_Security_Device_Error_Server_Connect = 20002;
	public static final int Flag_Security_Device_Error_Server_Response = 20003;
	public static final int Flag_Security_Device_Error_Decrypt = 20006;
	/**
	 * changeToErrMsg has no case for this code, so it maps to the default text with its number
	 * embedded.
	 */
	public static final int Flag_Security_Device_Error_TOKEN_NEED_AUTH = 200041014;
	// ********** SDK Internal Error End ********

	// ********** SDK Code Start ********
	public static final int Flag_SDK_Error_Permission_Access_Network_State_Error = 90001;
	/**
	 * The constructor reports these four codes through changeToErrMsg, which has no case for them,
	 * so 90001 becomes "请求特权错误（#90001）".
	 */
	public static final int Flag_SDK_Error_Permission_Access_Wifi_State_Error = 90002;
	public static final int Flag_SDK_Error_Permission_Access_Coarse_Location_Error = 90003;
	public static final int Flag_SDK_Error_Permission_Access_Fine_Location_Error = 90004;
}
