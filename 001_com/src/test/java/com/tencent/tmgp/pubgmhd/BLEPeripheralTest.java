/*
 * Drives the BLE pad link the way the engine does, through JNIBLEAdapterWrapper.UE4SendMessage,
 * with Robolectric shadows standing in for the adapter, the LE scan callback and the GATT
 * connection. Each test waits for the wrapper's scan callback to register, feeds it a fake
 * advertisement, and for the pad test then builds the pad's GATT service and reports a connection
 * so the wrapper writes its frames. Incoming notifications are played by setting a
 * characteristic's value and calling the shadow's GATT callback, and what the pad raises is
 * collected through its event listener. The main looper must be idled after each step, since the
 * connection work runs there.
 */
package com.tencent.tmgp.pubgmhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.evrivel.ue4.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BLEPeripheralTest {
    /**
     * Each event is kept as its name, a space and its data, so assertions compare plain strings.
     */
    private final List<String> events = new ArrayList<>();

    /** J5: the engine's Connect finds the pad by its advert, sets up GATT and sends the key; the
     *  result frame follows; the pad's ID pages and its input reach the engine. */
    @Test
    public void padConnectsSendsTheKeyAndReportsItsId() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        BluetoothAdapter adapter = ((BluetoothManager) game.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        JNIBLEAdapterWrapper wrapper = new JNIBLEAdapterWrapper(game);
        // The pad is the wrapper's private field, reached by reflection so its listener can be
        // replaced.
        BLEPeripheral pad = ReflectionHelpers.getField(wrapper, "blePeripheral");
        pad.eventListener = (event, data) -> events.add(event + " " + data);
        // The key is set before Connect so it is on hand when the link comes up.
        wrapper.UE4SendMessage("SetBLEIdendify", "k1");
        wrapper.UE4SendMessage("Connect", "");
        // Scanning starts off the test thread, so this waits up to 100 rounds of 10 ms for the
        // scan callback to appear.
        for (int i = 0; i < 100 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:66");
        // flags (type 1) say ready; the 16-bit service list (type 3) holds the pad's service
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[]{2, 1, 6, 3, 3, 0, 0x10});
        idle();
        // The connection the accepted advert opened; index 0 because only one is expected.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BLEPeripheralConst.RX_SERVICE_UUID, 0);
        BluetoothGattCharacteristic rx = characteristic(service, BLEPeripheralConst.RX_CHAR_UUID);
        BluetoothGattCharacteristic tx = characteristic(service, BLEPeripheralConst.TX_CHAR_UUID);
        // The service must be discoverable before the connection is reported, or discovery would
        // find no RX and TX characteristics.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle();
        // After setup the pad receives F0 followed by 6B 31, the two ASCII bytes of the key k1.
        assertEquals("F06B31", BLEPeripheralConst.bytesToHexString(shadowOf(gatt).getLatestWrittenBytes()));
        wrapper.UE4SendMessage("SetBLEResult", "258");
        // 258 is 0x102, and only its low byte 02 is expected after the F3 header.
        assertEquals("F302", BLEPeripheralConst.bytesToHexString(shadowOf(gatt).getLatestWrittenBytes()));

        // a round of ID pages: header F1 with the id 0x01020384 (its bytes unsigned), device 7, type 2
        incoming(gatt, rx, new byte[]{(byte) 0xf1, 0, 1, 2, 3, (byte) 0x84, 7, 2});
        // Pages arrive from 49 down to 1, so they must be placed by page number and not by arrival
        // order; each 18-byte frame holds the F2 header, the page number and 16 payload bytes
        // whose first byte repeats the page number.
        for (int page = 49; page >= 1; page--) {
            byte[] frame = new byte[18];
            frame[0] = (byte) 0xf2;
            frame[1] = (byte) page;
            frame[2] = (byte) page;
            incoming(gatt, rx, frame);
            if (page == 2) {
                incoming(gatt, rx, frame); // a repeated page counts once
                // Page 1 has not arrived yet, so the ID is still incomplete despite the extra
                // frame.
                assertEquals(0, events.size());
            }
        }
        assertEquals(1, events.size());
        // The event data splits on # into the id, the hex of all pages, the device and the type.
        String[] id = events.get(0).substring("SetServerIDAndString ".length()).split("#");
        assertEquals(String.valueOf(0x01020384), id[0]);
        // Page 1's payload comes first in the hex string, so its first byte 01 leads.
        assertEquals("01", id[1].substring(0, 2));
        // Each page adds 16 bytes, 32 hex digits, so page 49 starts at 48 × 32 and its first byte,
        // 49, reads 31 in hex.
        assertEquals("31", id[1].substring(48 * 32, 48 * 32 + 2));
        assertEquals("7 2", id[2] + " " + id[3]);
        // Notifications on the TX characteristic pass on as input data in upper-case hex.
        incoming(gatt, tx, new byte[]{0x0a, 0x0b});
        assertEquals("SetInputData 0A0B", events.get(1));

        wrapper.UE4SendMessage("Disconnect", "");
        idle();
        // The Disconnect event carries empty data, hence the trailing space.
        assertEquals("Disconnect ", events.get(2));
    }

    /** The first 4 s scan takes a ready pad only with the pad's service in its advert; the second
     *  pass then takes any ready one. */
    @Test
    public void secondScanTakesAnyReadyPad() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        BluetoothAdapter adapter = ((BluetoothManager) game.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        new JNIBLEAdapterWrapper(game).UE4SendMessage("Connect", "");
        for (int i = 0; i < 100 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:66");
        // A ready advert whose 16-bit service list names another service than the pad's.
        byte[] readyOtherService = {2, 1, 6, 3, 3, 0x12, 0x18};
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, readyOtherService);
        idle();
        // The first scan pass ignores it, so no connection is opened.
        assertEquals(0, shadowOf(device).getBluetoothGatts().size());
        // Moving the main looper clock on by 4 s ends the first scan pass.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, readyOtherService);
        idle();
        // In the second pass the same advert is taken.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    /**
     * Builds a writable, notifying characteristic carrying the CCCD descriptor that enabling
     * notifications needs, and adds it to the service.
     */
    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(BLEPeripheralConst.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /**
     * Plays a notification as if the pad had changed the characteristic's value.
     */
    private static void incoming(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    /**
     * Runs the main-looper tasks that are due now, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
