/*
 * Common status holder for network calls. It holds a ResultFlags code, an optional error message,
 * the rand echoed by the auth reply, and a sub code.
 */
package com.tencent.igame.priority.sdk.net.result;

import android.text.TextUtils;

public class BaseResult2 {
  private int result;
  private String rand;
  private String errorMsg;
  private int subCode;


  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public void setSubCode(int subCode){
    this.subCode = subCode;
  }

  public String getRand() {
    return rand;
  }

  public void setRand(String rand) {
    this.rand = rand;
  }

  @Override
  public String toString() {
    // The error message part is left out when it is null or empty, giving for example
    // "[result]=0".
    return "[result]=" + this.result + (TextUtils.isEmpty(this.errorMsg) ? ""
        : " [errorMsg]=" + this.errorMsg);
  }

}
