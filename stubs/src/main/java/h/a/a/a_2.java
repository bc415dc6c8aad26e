/*
 * Stand-in for the vendor's device-id switches (OAID and Android ID collection).
 */
package h.a.a;

public class a_2 {
    public static boolean oaIdEnabled = true;
    public static boolean androidIdEnabled = true;

    public static void setOAIdEnabled(boolean enabled) {
        oaIdEnabled = enabled;
    }

    public static void v(boolean enabled) {
        androidIdEnabled = enabled;
    }
}
