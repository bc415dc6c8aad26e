/*
 * Heartbeat outcome: the inherited status plus the ResponseInfo parsed from res_info. toString
 * prints only the inherited fields.
 */
package com.tencent.igame.priority.sdk.net.result;

import com.tencent.igame.priority.sdk.model.ResponseInfo;

public class HeartbeatResult extends BaseResult2 {
  private ResponseInfo tokenInfo;

  public void setTokenInfo(ResponseInfo mw){
    this.tokenInfo = mw;
  }

  @Override
  public String toString() {
    String prex = "";
    prex += super.toString();
    return prex;
  }
}
