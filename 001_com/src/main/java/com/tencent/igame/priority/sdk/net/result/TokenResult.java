/*
 * Token request outcome: the inherited status plus the ResponseInfo parsed from res_info, which is
 * null when the reply has none.
 */
package com.tencent.igame.priority.sdk.net.result;

import com.tencent.igame.priority.sdk.model.ResponseInfo;

public class TokenResult extends BaseResult2 {
  private ResponseInfo tokenInfo;

  public ResponseInfo getTokenInfo() {
    return tokenInfo;
  }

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
