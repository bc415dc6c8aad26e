/*
 * Holds a fixed table of expansion files, here a single main file with version "13800" and a size
 * of 1801470444 bytes, as read-only records.
 */
package com.tencent.tmgp.pubgmhd;

public class OBBData {
  public static class XAPKFile {
    public final boolean mIsMain;
    public final String mFileVersion;
    public final long mFileSize;

    XAPKFile(boolean isMain, String fileVersion, long fileSize) {
      mIsMain = isMain;
      mFileVersion = fileVersion;
      mFileSize = fileSize;
    }
  }
  public static final XAPKFile[] xAPKS= {
      new XAPKFile(
          true,
          "13800",
          1801470444L ),
  };
}
