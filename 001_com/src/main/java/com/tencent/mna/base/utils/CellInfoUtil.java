/*
 * Finds the first registered cell that TelephonyManager.getAllCellInfo reports and returns the
 * string form of its cell identity.
 */
package com.tencent.mna.base.utils;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class CellInfoUtil {

    /** The identity of the registered (serving) cell, "" when unknown. */
    public static String getPcell(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            // getAllCellInfo can return null, and a missing permission makes it throw; both cases
            // end in the empty string.
            if (cells != null) {
                for (CellInfo cell : cells) {
                    if (cell.isRegistered()) {
                        return String.valueOf(cell.getCellIdentity());
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("CellInfoUtil getPcell failed:" + e);
        }
        return "";
    }
}
