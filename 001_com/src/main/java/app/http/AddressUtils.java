/*
 * Checks host strings. IPv4 and IPv6-looking text passes first; any other text must be a
 * well-formed host name of at most 253 characters.
 */
package app.http;

import java.util.regex.Pattern;

public class AddressUtils {
    private static final Pattern HOST = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * The host, trimmed, when it is an IPv4 address, an IPv6 address or a host name; null otherwise.
     */
    public static String validateHost(String host) {
        if (host == null) {
            return null;
        }
        String h = host.trim();
        // Any text that contains a colon and has only hex digits, colons and dots is taken as
        // IPv6.
        if (IPV4.matcher(h).matches() || (h.contains(":") && h.matches("^[0-9A-Fa-f:.]+$"))) {
            return h;
        }
        return HOST.matcher(h).matches() && !h.matches("^[\\d.]+$") ? h : null;
    }
}
