/*
 * Buffers accelerator addresses until a sender is ready, then hands them over in one batch.
 * addAddress checks the protocol, host and port, then stores the entry with a numeric protocol
 * code. flushAddresses sends each buffered entry through an AccelSender and then drops the list,
 * so entries added later wait for the next flush.
 */
package app.accel.data;

import android.util.Log;

import app.accel.sender.AccelSender;
import app.http.AddressUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccelAddressRegistry {
    private static class AddressEntry {
        public int protocol;
        public String host;
        public int port;

        AddressEntry(int protocol, String host, int port) {
            this.protocol = protocol;
            this.host = host;
            this.port = port;
        }
    }

    /**
     * Case-insensitive match: "TCP" or "tcp" gives 2, and any other protocol, such as "udp", gives
     * 1.
     */
    public static int protocolFor(String protocol) {
        return "tcp".compareToIgnoreCase(protocol) == 0 ? 2 : 1;
    }

    private static List<AddressEntry> addresses;

    public static void flushAddresses(AccelSender sender) {
        if (addresses == null)
            return;
        for (AddressEntry entry : addresses) {
            sender.sendAddress(entry.protocol, entry.host, entry.port);
        }
        clearAddresses();
    }

    private static void clearAddresses() {
        if (addresses != null) {
            addresses.clear();
            addresses = null;
        }
    }

    /**
     * The port must lie in 1..65535, the protocol must be non-null, and the host must get a
     * non-null result from AddressUtils.validateHost; any failure logs a warning and returns
     * false.
     */
    public static boolean isValidAddress(String protocol, String host, int port) {
        if (port <= 0 || port >= 65536) {
            Log.w("AcmeGame", "Incorrect arguments of addAccelAddress()");
            return false;
        }
        if (protocol == null) {
            Log.w("AcmeGame", "Incorrect arguments of addAccelAddress()");
            return false;
        }
        if (AddressUtils.validateHost(host) == null) {
            Log.w("AcmeGame", "Incorrect arguments of addAccelAddress()");
            return false;
        }
        return true;
    }

    public static synchronized void addAddress(String protocol, String host, int port) {
        if (addresses == null) {
            addresses = new CopyOnWriteArrayList<>();
        }
        if (isValidAddress(protocol, host, port)) {
            addresses.add(new AddressEntry(protocolFor(protocol), host, port));
        }
    }
}
