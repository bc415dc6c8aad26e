package com.tencent.igame.priority.sdk.net.result;

/**
 * Local status codes compared by number. Flag_Server_No_data is 1, the same number the auth server
 * uses for success, so raw server results and these flags mean different things.
 */
public class ResultFlags {
  // Success
  public final static int Flag_Success = 0;

  // Data not changed
  public final static int Flag_Data_Not_Change = 17;
  // FLag_data_too_frequent
  public final static int Flag_Data_Too_Frequent = 18;
  // server no data
  public final static int Flag_Server_No_data = 1;

  // Unknown Error
  public final static int Flag_Unknown = 153;

  // Network error
  public final static int Flag_Exception_Net_Retry_All_Error = 32;
  /**
   * Used when a request gets no response body at all.
   */
  public final static int Flag_Exception_Net_Error = 33;

  // IOException
  public final static int Flag_Exception_IO = 34;

  // Socket Exception
  public final static int Flag_Exception_Socket = 35;
  // JSONException
  public final static int Flag_Exception_JSON = 36;
  // Decrypt failed
  public final static int Flag_Exception_Decrypt_Failed = 37;
  // SDK Udp Error
  public final static int Flag_Exception_Udp = 38;
  // SDK More Error
  public final static int Flag_Exception_More_Error = 39;
  // Call Context Error
  public final static int Flag_Context_Error = 48;
  // Listener Error
  public final static int Flag_Listener_Error = 49;
  // Network not WIFI
  public final static int Flag_Net_Not_Wifi = 50;
  // Network not priority WIFI
  public final static int Flag_Net_Not_Priority_Wifi = 51;
  // Network Response Error
  public final static int Flag_Net_Rsp_Error = 52;
  public final static int Flag_User_Canceled = 64;

}
