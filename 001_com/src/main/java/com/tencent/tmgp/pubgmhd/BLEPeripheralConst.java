/*
 * Constants for the gamepad's BLE service, its characteristics and its notification descriptor,
 * plus a hex formatter for printing raw bytes.
 */
package com.tencent.tmgp.pubgmhd;

import java.util.UUID;

/**
 * The gamepad's GATT service and characteristics. The pad's own UUIDs are not in the tree: these are
 * placeholders in the usual serial-over-BLE layout (RX service, RX/TX characteristics); CCCD is the
 * standard client configuration descriptor.
 */
public class BLEPeripheralConst {
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID2 = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Upper-case hex, two digits a byte; null or empty gives "". */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as FF
                // instead of a sign-extended value.
                s.append(String.format("%02X", b & 0xff));
            }
        }
        return s.toString();
    }
}
