/*
 * Keeps one shared COS upload token. updateCosToken builds a new CosTokenBean from a string map,
 * but only when all six credential fields are present. updatePayloadFileName then gives that token
 * a fresh random object path, its upload URL and a key derived from the path name, and passes the
 * URL to native code through HawkNative. Reads and replacements of the token synchronize on the
 * singleton, and updatePayloadFileName does nothing until a token exists.
 */
package com.tencent.hawk.reporter;

import com.tencent.hawk.bridge.HawkLogger;
import com.tencent.hawk.bridge.HawkNative;
import com.tencent.hawk.utils.AttachmentUtil;
import com.tencent.hawk.utils.Tools;

import java.util.Map;
import java.util.UUID;

public class CosTokenManager {
  public static final String HTTP = "https";
  /**
   * Length of the signing window in seconds, added to startTime in CosTokenBean.GenTokenTime.
   */
  public static final int COS_SIGNATURE_EXPIRES = 900;
  public static final String CUSTOMER_ALGORITHM = "AES256";
  public static final String UPLOAD_METHOD = "PUT";
  public static final String X_COS_STORAGE_CLASS = "STANDARD_IA";
  private static CosTokenManager sCrashAttachment;
  private CosTokenBean tokenBean = null;

  /**
   * Lazily creates the single instance; the method synchronizes on the class, so concurrent first
   * calls share one object.
   */
  public static synchronized CosTokenManager getInstance() {
    if (sCrashAttachment == null) {
      sCrashAttachment = new CosTokenManager();
    }
    return sCrashAttachment;
  }

  public synchronized CosTokenBean getTokenBean() {
    return tokenBean;
  }

  public synchronized void updateCosToken(Map<String, String> map) {
    try {
      // A null or empty map leaves any previous token in place.
      if (map == null || map.isEmpty()) {
        HawkLogger.d("[OPE_BIN] update token failed: map is empty");
        return;
      }

      if (Tools.isEmpty(map.get("bucket"))
          || Tools.isEmpty(map.get("region"))
          || Tools.isEmpty(map.get("domain"))
          || Tools.isEmpty(map.get("tmpSecretId"))
          || Tools.isEmpty(map.get("tmpSecretKey"))
          || Tools.isEmpty(map.get("sessionToken"))) {
        HawkLogger.d("[OPE_BIN]token field is empty");
        return;
      }

      // A fresh bean replaces the old one, so path, key and time fields set on the previous token
      // are dropped and must be set again.
      tokenBean = new CosTokenBean();
      tokenBean.bucket = map.get("bucket");
      tokenBean.region = map.get("region");
      tokenBean.domain = map.get("domain");
      tokenBean.tmpSecretId = map.get("tmpSecretId");
      tokenBean.tmpSecretKey = map.get("tmpSecretKey");
      tokenBean.sessionToken = map.get("sessionToken");
      tokenBean.print();
    } catch (Throwable e) {
      // Failures are only logged, and the caller gets no signal.
      HawkLogger.e("[OPE_BIN]update token failed");
      HawkLogger.e(e.getMessage());
    }
  }

  void updatePayloadFileName() {
    try {
      if (tokenBean == null) {
        return;
      }
      // Each call picks a new random name, so every payload gets its own path: "/" followed by a
      // 36-character UUID string.
      String fileName = UUID.randomUUID().toString();
      tokenBean.uriPath = "/" + fileName;
      tokenBean.uploadUrl = HTTP + "://" + tokenBean.domain + tokenBean.uriPath;
      HawkNative.setCosFilePath(tokenBean.uploadUrl);
      // The customer key is derived from the file name padded to 32 characters.
      String cosUrlString = Tools.alignString2Len32(fileName);
      // The key and its MD5 are both Base64 strings made from the same padded name, so they must
      // be recomputed together.
      tokenBean.customerKey = AttachmentUtil.toBase64String(cosUrlString);
      tokenBean.customerKeyMd5 = AttachmentUtil.toMd5ByteToBase64String(cosUrlString);
      HawkLogger.d("OPE_BIN upload url: " + tokenBean.uploadUrl);
    } catch (Exception e) {
    }
  }
}
