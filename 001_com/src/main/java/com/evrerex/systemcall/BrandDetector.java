/*
 * Classifies the running device under one vendor label using build constants and system
 * properties. getBrand runs the checks in a fixed order and returns the label of the first one
 * that matches, or "UNKNOWN" when none match. Several checks share signals, so the order settles
 * overlaps. Properties are read through SystemPropertyReader. isCoolpad reads the model through
 * PrivacyUtils.getModel, so it sees whatever that method returns.
 */
package com.evrerex.systemcall;

import android.os.Build;
import android.text.TextUtils;

/**
 * 手机品牌检测
 */
public class BrandDetector {

    /**
     * The emulator check runs first, so an x86 ABI or qemu kernel reports "emulator" whatever the
     * build constants say. isHonor runs before isHuawei, so a device with brand "HONOR" and
     * manufacturer "HUAWEI" matches both but gets "HONOR".
     */
    public static String getBrand() {
        if (isEmulator()) {
            return "emulator";
        }

        if (isXiaomi()) {
            return "XIAOMI";
        }

        if (isHonor()) {
            return "HONOR";
        }

        if (isHuawei()) {
            return "HUAWEI";
        }

        if (isVivo()) {
            return "VIVO";
        }

        if (isOppo()) {
            return "OPPO";
        }

        if (isMeizu()) {
            return "MEIZU";
        }

        if (isSmartisan()) {
            return "SMARTISAN";
        }

        if (isQiku()) {
            return "QIKU";
        }

        if (isLetv()) {
            return "LETV";
        }

        if (isLenovo()) {
            return "LENOVO";
        }

        if (isZte()) {
            return "ZTE";
        }

        if (isCoolpad()) {
            return "COOLPAD";
        }

        if (isSamsung()) {
            return "SAMSUNG";
        }

        return "UNKNOWN";
    }


    /**
     * The default passed is null, so a property that is unset, blank or unreadable comes back
     * null, and every caller's isEmpty test treats it as absent.
     */
    private static String getSystemProperty(String propName) {
        return SystemPropertyReader.getProperty(propName, null);
    }

    /**
     * Substring match on the upper-cased manufacturer, so any manufacturer name containing the
     * token matches; an empty or null manufacturer gives false.
     */
    public static boolean isQiku() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            return manufacturer.toUpperCase().contains("QIKU");
        }

        return false;
    }

    public static boolean isCoolpad() {
        String model = PrivacyUtils.getModel();
        String finger = Build.FINGERPRINT;
        // && binds tighter than ||, so the token in either the model or the build fingerprint is
        // enough, and each side is guarded by its own isEmpty test.
        return !TextUtils.isEmpty(model) && model.toUpperCase().contains("COOLPAD") ||
                !TextUtils.isEmpty(finger) && finger.toUpperCase().contains("COOLPAD");
    }

    /**
     * Any ABI containing "x86" counts on its own, with no further signal needed; otherwise the
     * qemu kernel property must equal exactly "1".
     */
    public static boolean isEmulator() {
        String cpuAbi = getSystemProperty("ro.product.cpu.abi");
        if(!TextUtils.isEmpty(cpuAbi) && cpuAbi.contains("x86")) {
            return true;
        }
        String qemuKernel = getSystemProperty("ro.kernel.qemu");
        return !TextUtils.isEmpty(qemuKernel) && qemuKernel.equals("1");
    }

    /**
     * The brand constant alone is enough; otherwise only the presence of a non-blank value for the
     * property counts, and the value itself is not inspected.
     */
    public static boolean isHonor() {
        return Build.BRAND.equalsIgnoreCase("HONOR")
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.magic"));
    }

    /**
     * Any one of four signals is enough: the manufacturer, the brand, or a non-blank value for
     * either of two OS version properties.
     */
    public static boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                || Build.BRAND.equalsIgnoreCase("HUAWEI")
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))
                || !TextUtils.isEmpty(getSystemProperty("hw_sc.build.platform.version"));
    }

    /**
     * A second brand name, "ZUK", also maps to this label, besides the manufacturer and brand
     * checks and the version property.
     */
    public static boolean isLenovo() {
        return Build.MANUFACTURER.equalsIgnoreCase("LENOVO")
                || Build.BRAND.equalsIgnoreCase("LENOVO")
                || Build.BRAND.equalsIgnoreCase("ZUK")
                || !TextUtils.isEmpty(getSystemProperty("ro.lenovo.lvp.version"));
    }

    /**
     * Only the presence of a non-blank property counts; no build constant is consulted.
     */
    public static boolean isLetv() {
        return !TextUtils.isEmpty(getSystemProperty("ro.letv.eui"));
    }

    public static boolean isMeizu() {
        // The display-id property is a fallback to Build.DISPLAY; both are upper-cased, so the
        // token matches in any letter case.
        String flymeOSFlag = getSystemProperty("ro.build.display.id");
        return Build.MANUFACTURER.equalsIgnoreCase("MEIZU")
                || Build.BRAND.equalsIgnoreCase("MEIZU")
                || Build.DISPLAY.toUpperCase().contains("FLYME")
                || !TextUtils.isEmpty(flymeOSFlag) && flymeOSFlag.toUpperCase().contains("FLYME");
    }

    /**
     * Brand "REDMI" also yields the XIAOMI label, as does a non-blank UI version property.
     */
    public static boolean isXiaomi() {
        return Build.MANUFACTURER.equalsIgnoreCase("XIAOMI")
                || Build.BRAND.equalsIgnoreCase("XIAOMI")
                || Build.BRAND.equalsIgnoreCase("REDMI")
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Brand "REALME" also yields the OPPO label.
     */
    public static boolean isOppo() {
        return Build.MANUFACTURER.equalsIgnoreCase("OPPO")
                || Build.BRAND.equalsIgnoreCase("OPPO")
                || Build.BRAND.equalsIgnoreCase("REALME")
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    /**
     * Only build constants are checked, with no property fallback, and getBrand tests this last,
     * so it wins only when every earlier check failed.
     */
    public static boolean isSamsung() {
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")
                || Build.BRAND.equalsIgnoreCase("SAMSUNG");
    }

    public static boolean isSmartisan() {
        // Only the presence of a non-blank version property counts.
        return !TextUtils.isEmpty(getSystemProperty("ro.smartisan.version"));
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("VIVO")
                || Build.BRAND.equalsIgnoreCase("VIVO")
                || !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"));
    }

    public static boolean isZte() {
        String manufacturer = Build.MANUFACTURER;
        String finger = Build.FINGERPRINT;
        // Either token, "NUBIA" or "ZTE", in either the manufacturer or the fingerprint is enough;
        // both strings are upper-cased first.
        return !TextUtils.isEmpty(manufacturer) && (manufacturer.toUpperCase().contains("NUBIA")
                || manufacturer.toUpperCase().contains("ZTE"))
                || !TextUtils.isEmpty(finger) && (finger.toUpperCase().contains("NUBIA")
                || finger.toUpperCase().contains("ZTE"));
    }
}
