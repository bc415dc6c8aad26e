/*
 * Holds the credentials and per-upload values for storing a file in a COS bucket.
 * CosTokenManager.updateCosToken fills the six required fields that isValid checks. The upload
 * URL, the key fields and the signing window are set later by other calls. print logs the fields
 * with the secrets masked.
 */
package com.tencent.hawk.reporter;

import com.tencent.hawk.bridge.HawkLogger;

public class CosTokenBean {
  public String bucket = null;
  public String region = null;
  public String domain = null;
  public String tmpSecretId = null;
  public String tmpSecretKey = null;
  public String sessionToken = null;
  /**
   * Milliseconds added to the local clock in GenTokenTime; with the default 0 the local time is
   * used as it is.
   */
  public long serverClientTimeGap = 0;
  public String uploadUrl = null;
  public String customerKey = null;
  public String customerKeyMd5 = null;
  public String uriPath = null;
  public String storage = null;
  /**
   * Both times are whole seconds and are set only by GenTokenTime.
   */
  public long startTime = 0;
  public long expiredTime = 0;

  public static boolean isEmpty(String str) {
    // A string of only whitespace counts as empty, as does null; for example "  " trims to length
    // 0.
    return null == str || str.trim().length() <= 0;
  }

  public boolean isValid() {
    // Checks only the six fields that updateCosToken requires, so uploadUrl, customerKey and the
    // times may still be unset.
    return !isEmpty(bucket)
        && !isEmpty(region)
        && !isEmpty(domain)
        && !isEmpty(tmpSecretId)
        && !isEmpty(tmpSecretKey)
        && !isEmpty(sessionToken);
  }

  /**
   * The signing window: from now, corrected by the server's clock gap, for
   * CosTokenManager.COS_SIGNATURE_EXPIRES seconds.
   */
  public void GenTokenTime() {
    // Example: a local time of 1,700,000,000,500 ms plus a gap of 2,000 ms gives 1,700,000,002
    // seconds after integer division, and expiredTime is that value plus 900.
    startTime = (System.currentTimeMillis() + serverClientTimeGap) / 1000;
    expiredTime = startTime + CosTokenManager.COS_SIGNATURE_EXPIRES;
  }

  public void print() {
    // Secret values are masked so they never reach the log.
    HawkLogger.d(
        "OPE_BIN: "
            + String.format(
                "[attach]CosTokenBean\nbucket:[%s]\nregion:[%s]\ndomain:[%s]\n"
                    + "tmpSecretId:[%s]\ntmpSecretKey:[%s]\nsessionToken:[%s]\n",
                (null == bucket) ? "null" : bucket,
                (null == region) ? "null" : region,
                (null == domain) ? "null" : domain,
                (null == tmpSecretId) ? "null" : tmpSecretId,
                (null == tmpSecretKey) ? "null" : "***",
                (null == sessionToken) ? "null" : "***"));
  }
};
