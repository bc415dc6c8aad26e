/* Stand-in for the messenger login SDK's entry (com.tencent.tauth.Tencent): only the privacy-consent flag it is given. */
package com.tencent.tauth;

public class Tencent {
    private static boolean sPermissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }
}
