/*
 * Mutable holder for a raw reply body, its status and its send settings.
 */
package com.tencent.igame.priority.sdk.net.result;

public class RawResponse {
  public int result;
  public byte[] body;
  public String message;
  public int socketTimeout;
  public int retryTimes;
}
