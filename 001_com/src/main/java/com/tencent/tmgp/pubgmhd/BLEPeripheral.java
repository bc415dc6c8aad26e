/*
 * Connects an Android activity to a Bluetooth LE gamepad and passes the gamepad's data to a
 * listener as string events. connectGamepad picks one of two routes: a bonded device goes through
 * an input-device profile proxy, and otherwise a two-pass timed LE scan chooses a device. Either
 * route reaches connectBlueTooth, which opens GATT. The GATT callback then runs a fixed chain
 * (service discovery, TX notification descriptor write, RX notification descriptor write, sending
 * the stored key), starting each step only when the previous operation completes, so one GATT
 * operation is in flight at a time. RX notifications are assembled into a paged identify buffer,
 * and TX notifications are forwarded as input data. mConnectionState, isX9Connected and
 * isUartEnable are shared by the scan, handler and callback threads and gate each step.
 */
package com.tencent.tmgp.pubgmhd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evrivel.ue4.GameActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public class BLEPeripheral
{
	//蓝牙相关
	private static final String TAG = BLEPeripheral.class.getSimpleName();
	/**
	 * Context for GATT connections, the profile proxy and toasts; set once in the constructor.
	 */
	private Activity mActivity = null;
	/**
	 * True from STATE_CONNECTED with a stored GATT until disconnect or close; while true, scan
	 * callbacks and the connect handler ignore devices and connectGamepad returns early.
	 */
	private boolean isX9Connected = false;// 是否连接成功
	/**
	 * Address of the last connectGatt; connecting again to the same address reuses
	 * mBluetoothGatt.connect() instead of opening a new GATT. Only close() clears it.
	 */
	private String mBluetoothDeviceAddress;
	/**
	 * Null when the system has no Bluetooth service or adapter; connectGamepad and scanBleDevice
	 * check it before doing anything.
	 */
	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Set to 1 when a connect or reconnect is issued and to 2 when STATE_CONNECTED arrives; a
	 * value of 1 blocks further connection attempts from scan results. Only a reset from non-zero
	 * to 0 emits Disconnect, so the event fires once per connection.
	 */
	private int mConnectionState = 0; //1 链接中 0 未连接 2 完成

	/**
	 * Becomes true only in enableRXNotification; until then both send methods drop their data and
	 * no heartbeat is sent.
	 */
	private boolean isUartEnable = false;

	/**
	 * Three-byte heartbeat buffer, refilled by sendCommandUART before each write.
	 */
	private byte[] hb_buf = new byte[3];
	
	/**
	 * Assigned after connectGatt returns, which can be later than the first connection callback;
	 * onConnectionStateChange waits for it.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * Bound to the constructing thread's Looper; GATT callback work and listener events are posted
	 * here to run on that thread.
	 */
	private Handler mEventHandler = new Handler();
	/**
	 * Receives string events, Disconnect, SetServerIDAndString and SetInputData, each with an
	 * extra string payload.
	 */
	public interface BLEPeripheralListener
	{
		void eventHandler(String strEvent, String strExt);
	}

	public BLEPeripheralListener eventListener;
	/**
	 * Reassembly buffer for paged identify data; allocated at 784 bytes on the first 0xF1 header
	 * and reused afterwards.
	 */
	private byte [] identifyData = null;
	/**
	 * Page numbers received since the last 0xF1 header, stored as strings so that a repeated page
	 * counts once.
	 */
	private Set<String> idenfifyArrived = null;
	/**
	 * identifyID, deviceID and deviceType hold header fields from the last 0xF1 notification:
	 * bytes 2 to 5, byte 6 and byte 7.
	 */
	private int identifyID;
	private int deviceID;
	private int deviceType;
	/**
	 * Stored by SetBLEIdendify and sent again automatically when the RX descriptor write
	 * completes, so it must be set before connecting.
	 */
	private String key;

	// ----------------------------------------------
	// 以下为内部工具类和服务类，请尽量不要修改，修改之前，请认真研究BLE开发
	// ----------------------------------------------

	private Handler mSelfHandler = new Handler() {
		// Shows msg.obj as a long toast on this handler's thread; showMessage feeds it, and may be
		// called from GATT callback threads.
		public void handleMessage(Message msg) {
            if (msg.obj != null) {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
		}
	};
	
	/**
	 * Must be constructed on a thread with a Looper, because each no-argument Handler field binds
	 * to the current thread's Looper.
	 */
	public BLEPeripheral(Activity activity)
	{
		mActivity = activity;
		initBleClient();
	}

    /**
     * Any exception from the adapter is reported as false, so stop-scan calls do nothing when
     * Bluetooth is off.
     */
    private boolean checkBleEnable() {
        try {
            return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
	/**
	 * Walks the advertisement as length-type-data structures. At the first type 0x03 structure
	 * (complete list of 16-bit service UUIDs) it matches if a byte pair starts with 0x00 or ends
	 * with 0x10. For [0x03,0x03,0x00,0x18]: len is 3, type is 3 and limit is 2+3-1=4; at j=2, v1
	 * is 0x00, so the result is true. A zero length, a truncated record or a 0x03 structure with
	 * no matching pair gives false.
	 */
	private boolean checkRemoteDeviceMatch(byte[] scanRecord) {
		int i = 0;
		if (scanRecord != null) {
			while (i < scanRecord.length) {
				int len = scanRecord[i++] & 0xff;
				if (len == 0) {
					return false;
				}
				if (i >= scanRecord.length) {
					return false;
				}
				int type = scanRecord[i++] & 0xff;
				if (type == 0x03) {
					int limit = i + len - 1;
					for (int j = i; j < (scanRecord.length - 1) && j < limit; j += 2) {
						int v1 = scanRecord[j] & 0xff;
						int v2 = scanRecord[j + 1] & 0xff;
						if (v1 == 0x00 || v2 == 0x10) {
							return true;
						}
					}
					return false;
				}
				// Skips the data bytes; len also counts the type byte that was already consumed.
				i += len - 1;
			}
		}
		return false;
	}

	/**
	 * Finds the first byte equal to 1 and tests the two low bits of the byte after it. For a
	 * record starting with the Flags structure [0x02,0x01,0x06], the hit is the Flags type and
	 * 0x06 & 0x03 = 2, so the device counts as ready. A record with no byte equal to 1, or with a
	 * 1 in the last position, gives false.
	 */
	private boolean checkRemoteDeviceReady(byte[] scanRecord) {
		if (scanRecord != null) {
			for (int i = 0; i < scanRecord.length; i++) {
				if (scanRecord[i] == 1) {
					if (i + 1 >= scanRecord.length) {
						return false;
					}
					int type = (scanRecord[i+1] & 0x03);
					return type>0;
				}
			}
		}
		return false;
	}

	// 根据给定的device地址进行恢复gatt服务连接
	private boolean connectBlueTooth(String address) {
		// Either reuses the existing GATT for the same address or opens a new one with autoConnect
		// false; both paths leave mConnectionState at 1 until the GATT callback moves it to 2.
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}

		// Previously connected device.  Try to reconnect.
		if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			if (mBluetoothGatt.connect()) {
				mConnectionState = 1;
				return true;
			} else {
				showMessage("手柄连接失败");
				return false;
			}
		}

		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			showMessage("手柄连接失败");
			return false;
		}
		// mBluetoothGatt is assigned only when connectGatt returns, which is why
		// onConnectionStateChange polls for it.
		mBluetoothGatt = device.connectGatt(mActivity, false, mGattCallback);

		mBluetoothDeviceAddress = address;
		mConnectionState = 1;
		return true;
	}
	
	/**
	 * Called on STATE_DISCONNECTED: releases the GATT, forgets the address so that the next
	 * connect opens a fresh GATT, and clears the connection flags.
	 */
	private void close() {
		if(mBluetoothGatt == null) {
			return;
		}
		mBluetoothDeviceAddress = null;
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		isX9Connected = false;
		isUartEnable = false;
		// The non-zero guard stops Disconnect from firing a second time when disconnectBlueTooth
		// has already reset the state.
		if (mConnectionState != 0) {
			mConnectionState = 0;

			mEventHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.eventHandler("Disconnect", "");
					}
				}
			}, 0);
		}
	}
	
	/**
	 * Second step of the chain, posted after the TX descriptor write completes. It enables
	 * notifications on RX_CHAR_UUID, writes its CCCD, marks the link usable and rearms five
	 * heartbeats. Completion of its own descriptor write triggers sending the key.
	 */
	private void enableRXNotification() {
		if(mBluetoothGatt == null) {
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(BLEPeripheralConst.RX_SERVICE_UUID);
		if (RxService == null) {
			showMessage("手柄连接出错");
			disconnectBlueTooth();
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(BLEPeripheralConst.RX_CHAR_UUID);
		if (TxChar == null) {
			showMessage("手柄连接出错");
			disconnectBlueTooth();
			return;
		}
		// setCharacteristicNotification only routes notifications locally; the CCCD write below is
		// what asks the peripheral to send them.
		mBluetoothGatt.setCharacteristicNotification(TxChar,true);
		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(BLEPeripheralConst.CCCD);
		if (descriptor == null) {
			showMessage("手柄连接出错");
			disconnectBlueTooth();
			return;
		}
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		if(mBluetoothGatt == null) {
			return ;
		}
		boolean d1 = mBluetoothGatt.writeDescriptor(descriptor);
		Log.d(TAG, "setNotification 1001 "+d1);
		// isUartEnable is set whether or not writeDescriptor returned true.
		isUartEnable = true;
		commandIndex = 5;
	}

	/**
	 * First step of the chain, posted from onServicesDiscovered. A missing service, characteristic
	 * or descriptor disconnects; success is signalled by onDescriptorWrite for TX_CHAR_UUID.
	 */
	private void enableTXNotification() {
		if(mBluetoothGatt == null) {
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(BLEPeripheralConst.RX_SERVICE_UUID);
		if (RxService == null) {
			showMessage("手柄连接出错");
			disconnectBlueTooth();
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(BLEPeripheralConst.TX_CHAR_UUID);
		if (TxChar == null) {
			showMessage("手柄连接出错");
			disconnectBlueTooth();
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(TxChar,true);
		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(BLEPeripheralConst.CCCD);
		if (descriptor == null) {
			showMessage("手柄连接出错");
			disconnectBlueTooth();
			return;
		}
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		if(mBluetoothGatt == null) {
			return ;
		}
		boolean d1 = mBluetoothGatt.writeDescriptor(descriptor);
		Log.d(TAG, "setNotification 1002 "+d1);
	}

	/**
	 * Returns true for every name, null included, so every non-null scanned, bonded or
	 * proxy-connected device passes this filter.
	 */
	private boolean isFDMDevice(String deviceName) {
        if (deviceName != null && !deviceName.toLowerCase().startsWith("feizhi")
                && !deviceName.toLowerCase().startsWith("flydigi")
                && (deviceName.toLowerCase().endsWith("fdm"))) {

        }
		return true;
	}

	/**
	 * Any message sent here starts the first scan pass; the stop-scan runnables are also posted on
	 * this handler.
	 */
	private Handler mBleScanHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			scanBluetoothRemoteDevices();
		};
	};

	/**
	 * Ends the first 4000 ms pass, whose devices must pass both advertisement checks, and starts
	 * the looser second pass.
	 */
	private Runnable mStopScanRunable = new Runnable() {

		@Override
		public void run() {
			stopScanBlueToothDevices();
			scanBluetoothRemoteDevices2();
		}
	};
	/**
	 * Ends the second pass; nothing restarts scanning after it.
	 */
	private Runnable mStopScanRunable2 = new Runnable() {

		@Override
		public void run() {
			stopScanBlueToothDevices();
		}
	};

	/**
	 * First-pass callback. It ignores results while connected or connecting and requires both
	 * advertisement checks. On a hit it stops all scanning, which also cancels the pending switch
	 * to the second pass, and then hands the device to mHandlerRemoteConnect.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			if (device != null && isFDMDevice(device.getName()) && isX9Connected == false) {
				if (mConnectionState == 1) {
                    return;
                }

                if (checkRemoteDeviceReady(scanRecord)) {
					if (checkRemoteDeviceMatch(scanRecord)) {
						stopScanBlueToothDevices();
						Message msg = new Message();
						msg.obj = device;
						mHandlerRemoteConnect.sendMessage(msg);
					}
				}
            }
		}
	};

	/**
	 * Second-pass callback; it accepts any device whose advertisement passes
	 * checkRemoteDeviceReady alone.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback2 = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (device != null && isFDMDevice(device.getName()) && isX9Connected == false) {
                if (mConnectionState == 1) {
                    return;
                }
                if (checkRemoteDeviceReady(scanRecord)) {
                    stopScanBlueToothDevices();
                    Message msg = new Message();
                    msg.obj = device;
                    mHandlerRemoteConnect.sendMessage(msg);
                }
            }
		}
	};
	
	/**
	 * Repeats the connected and connecting checks here, so a second result queued before the first
	 * connect set mConnectionState to 1 does not open another GATT.
	 */
	private Handler mHandlerRemoteConnect = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.obj==null) {
				return ;
			}
			if(msg.obj instanceof BluetoothDevice == false) {
				return ;
			}
			if(isX9Connected) {
				return ;
			}
			if (mConnectionState == 1) {
                return;
            }
			BluetoothDevice device=(BluetoothDevice)msg.obj;
			connectBlueTooth(device.getAddress());
		};
	};

	public void Connect() {
		connectGamepad();
	}
	public void Disconnect() {
		disconnectGamepad();
	}
	/**
	 * Frames 0xF0 followed by the UTF-8 key bytes; key "ab" gives F0 61 62. The key is stored even
	 * when the link is not yet UART-enabled and the send is dropped.
	 */
	public void SetBLEIdendify(String strkey) {

		key = strkey;
		byte [] command = new byte[] {(byte)0xF0};
		byte [] payload = new byte[0];
		try {
			payload = strkey.getBytes("UTF-8");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte [] data = new byte[command.length + payload.length];
		System.arraycopy(command,0,data,0, command.length);
		System.arraycopy(payload,0,data,command.length, payload.length);
		Log.d("WriteInitInfo:",BLEPeripheralConst.bytesToHexString(data));
		sendDataToBlueTooth(data);
	}
	/**
	 * Sends two bytes, 0xF3 and then the low eight bits of result; 258 becomes F3 02.
	 */
	public void SetBLEResult(int result) {
		byte [] command = new byte[] {(byte)0xF3};
		byte [] data = new byte[command.length + 1];
		System.arraycopy(command,0,data,0,command.length);
		data[1] = (byte)result;
		Log.d("WriteResultInfo:",BLEPeripheralConst.bytesToHexString(data));
		sendDataToBlueTooth(data);
	}

	/**
	 * Heartbeats left to send; enableRXNotification resets it to 5, and each sent heartbeat uses
	 * one.
	 */
	private int commandIndex = 5;
	/**
	 * Each message handled here sends at most one heartbeat through sendCommandUART.
	 */
	public Handler mCommandHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			sendCommandUART();
		};
	};
	
	public void cancelScanRemoteDevice() {
		stopScanBlueToothDevices();
	}

	/**
	 * Requests SDP UUIDs for each bonded device it visits as a side effect, and returns true at
	 * the first non-null device that passes isFDMDevice.
	 */
	public boolean checkBondConnected() {
        Set<BluetoothDevice> connectedDevices = mBluetoothAdapter.getBondedDevices();
        if (connectedDevices != null && connectedDevices.size() > 0) {
            for (BluetoothDevice device : connectedDevices) {
                if (device != null) {
                    device.fetchUuidsWithSdp();
                    String name = device.getName();
                    if (isFDMDevice(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

	/**
	 * Stops both scan callbacks and removes pending pass timers, so a hit in the first pass also
	 * cancels the second pass.
	 */
	private void stopScanBlueToothDevices() {
        if (checkBleEnable() == false) {
            return;
        }
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mBluetoothAdapter.stopLeScan(mLeScanCallback2);
		mBleScanHandler.removeCallbacks(mStopScanRunable);
		mBleScanHandler.removeCallbacks(mStopScanRunable2);
	}

	// 开始扫描附近的bluetooth 设备
	public void scanBleDevice() {
		// Permission Check
		GameActivity.Get().AndroidThunkJava_RequestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

		if (mBluetoothAdapter == null) {
			return;
		}

		// The state check runs on a new thread, but the pass timers still run on mBleScanHandler's
		// Looper, because postDelayed targets that handler.
		Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                if ((isX9Connected == false)
                        && mConnectionState == 0){
                    scanBluetoothRemoteDevices();
                }
            }
        });
		t.start();
	}

    /**
     * Skipped while classic discovery is running; otherwise starts the first pass and schedules
     * its end after 4000 ms.
     */
    private void scanBluetoothRemoteDevices() {
        if (mBluetoothAdapter.isDiscovering() == false) {
            Log.d(TAG, "scanBluetoothRemoteDevices");
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            mBleScanHandler.postDelayed(mStopScanRunable, 4000);
        }
    }

    private void scanBluetoothRemoteDevices2() {
        if (mBluetoothAdapter.isDiscovering() == false) {
            Log.d(TAG, "scanBluetoothRemoteDevices2");
            mBluetoothAdapter.startLeScan(mLeScanCallback2);
            mBleScanHandler.postDelayed(mStopScanRunable2, 4000);
        }
    }

    /**
	 * 连接手柄，对外调用
	 */
	public void connectGamepad() {
		// Ensure Android Version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			showMessage("系统不支持");
			return;
		}
		
		// Returns silently when Bluetooth is off, or when a link is already up or UART-enabled.
		if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() || isX9Connected || isUartEnable) {
			return;
		}

		// With a bonded device the proxy route can reach an already connected input device without
		// scanning.
		if (checkBondConnected()) {
			getProfileProxy();
		} else {
			scanBleDevice();
		}
	}
	/**
	 * The proxy arrives asynchronously in onServiceConnected and is kept in mProfile and mProxy
	 * for closeProxy. If the proxy has connected devices, the first one that passes the filter is
	 * connected and the proxy is closed. If it has none, the proxy is closed and a scan starts. If
	 * reading the connected devices throws, the bonded set is searched instead.
	 */
	public void getProfileProxy() {
        mBluetoothAdapter.getProfileProxy(mActivity, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceDisconnected(int profile) {

            }

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mProfile = profile;
                mProxy = proxy;
                try {
                    if (proxy.getConnectedDevices().size() > 0) {
                        for (BluetoothDevice device : proxy.getConnectedDevices()) {
                            String name = device.getName();
                            if (isFDMDevice(name)) {
                                connectBlueTooth(device, device.getAddress());
                                closeProxy();
                                break;
                            }
                        }
                    } else {
                        closeProxy();
                        scanBleDevice();
                    }
                } catch (Exception e) {
                    Set<BluetoothDevice> connectedDevices = mBluetoothAdapter.getBondedDevices();
                    if (connectedDevices != null && connectedDevices.size() > 0) {
                        for (BluetoothDevice device : connectedDevices) {
                            if (device != null) {
                                device.fetchUuidsWithSdp();
                                String name = device.getName();
                                if (isFDMDevice(name)) {
                                    connectBlueTooth(device, device.getAddress());
                                    break;
                                }
                            }
                        }
                    } else {
                        closeProxy();
                        scanBleDevice();
                    }
                }
            }
        }, 4); // input device (HID host) profile
    }

    /**
     * -1 and null mean that no proxy is held; closeProxy checks both before releasing.
     */
    public int mProfile = -1;
    public BluetoothProfile mProxy = null;

    /**
     * Same flow as the address-only variant, but takes the device object directly instead of
     * looking it up.
     */
    public boolean connectBlueTooth(BluetoothDevice device, String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }

        // Previously connected device.  Try to reconnect.

        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            if (mBluetoothGatt.connect()) {
                mConnectionState = 1;
                return true;
            } else {
                showMessage("手柄连接失败");
                return false;
            }
        }


        if (device == null) {
            showMessage("手柄连接失败");
            return false;
        }
        mBluetoothGatt = device.connectGatt(mActivity, false, mGattCallback);


        mBluetoothDeviceAddress = address;
        mConnectionState = 1;
        return true;
    }
    /**
     * Both fields are reset after the release, so a repeated call does nothing.
     */
    public void closeProxy() {
        if (mProfile >= 0 && mProxy != null) {
            mBluetoothAdapter.closeProfileProxy(mProfile, mProxy);
            mProfile = -1;
            mProxy = null;
        }
    }

    public void disconnectGamepad() {
        disconnectBleClient();
    }
	
	/**
	 * 中断手柄连接
	 */
	public void disconnectBlueTooth() {
		// Only requests disconnection; close() releases the GATT object later, when
		// STATE_DISCONNECTED arrives.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
		isX9Connected = false;
		isUartEnable = false;
		if (mConnectionState != 0) {
			mConnectionState = 0;

			mEventHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.eventHandler("Disconnect", "");
					}
				}
			}, 0);
		}
	}
	
	// 发送BLE数据
	public void sendDataToBlueTooth(byte[] data) {
		// Data is dropped until isUartEnable is set; a missing service or characteristic tears the
		// link down.
		if (mBluetoothGatt == null || isUartEnable == false) {
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(BLEPeripheralConst.RX_SERVICE_UUID);
		if (RxService == null) {
			showMessage("Rx service not found!");
			disconnectBlueTooth();
			return;
		}
		BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(BLEPeripheralConst.RX_CHAR_UUID);
		if (RxChar == null) {
			showMessage("Rx charateristic not found!");
			disconnectBlueTooth();
			return;
		}
		RxChar.setValue(data);
		mBluetoothGatt.writeCharacteristic(RxChar);
	}
	// 发送BLE数据
	public void sendDataToBlueTooth2(byte[] data) {
		// Same checks as sendDataToBlueTooth, but writes to RX_CHAR_UUID2.
		if (mBluetoothGatt == null || isUartEnable == false) {
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(BLEPeripheralConst.RX_SERVICE_UUID);
		if (RxService == null) {
			showMessage("Rx service not found!");
			disconnectBlueTooth();
			return;
		}
		BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(BLEPeripheralConst.RX_CHAR_UUID2);
		if (RxChar == null) {
			showMessage("Rx charateristic not found!");
			disconnectBlueTooth();
			return;
		}
		RxChar.setValue(data);
		mBluetoothGatt.writeCharacteristic(RxChar);
	}
	
	/**
	 * Routes text through mSelfHandler, so the toast is shown on that handler's thread even when
	 * called from GATT callbacks.
	 */
	private void showMessage(String msg) {
		Message message = new Message();
		message.obj = msg;
		message.what = 0;
		mSelfHandler.sendMessage(message);
	}
	
	/**
	 * Sends the fixed frame AC EF 00 only while connected and UART-enabled, counting commandIndex
	 * down, so at most five frames go out after each reset to 5.
	 */
	private void sendCommandUART(){
		if (isX9Connected == true && isUartEnable == true && commandIndex > 0) {
			if (commandIndex > 0) {
				commandIndex --;
			}
			hb_buf[0] = (byte)0xAC;
			hb_buf[1] = (byte)0xEF;
			hb_buf[2] = (byte)0x00;
			sendDataToBlueTooth(hb_buf);
		}
	}
	
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				int i = 20;
				// Waits up to 20 × 20 ms = 400 ms for connectGatt's return value to be stored,
				// because this callback can arrive first; if it never appears, the state stays at
				// 1.
				while (mBluetoothGatt == null) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i--;
					if (i<=0) {
						break;
					}
				}
				if (mBluetoothGatt!=null) {
					mConnectionState = 2;
					// Discovery completes in onServicesDiscovered, which starts the notification
					// chain.
					mBluetoothGatt.discoverServices();
					isX9Connected = true;
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				close();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			List<BluetoothGattService> services = gatt.getServices();
			for(int s=0;s<services.size();s++) {
				BluetoothGattService service = services.get(s);
				UUID suuid = service.getUuid();
				Log.d(TAG, "Service uuid=" + suuid.toString());
			}
	
			// Only a successful discovery starts the chain; the post moves the next step onto
			// mEventHandler's Looper.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mEventHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						enableTXNotification();
					}
				},0);
			}
		}
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.d(TAG, "onCharacteristicRead data=" + BLEPeripheralConst.bytesToHexString(characteristic.getValue()));
		}
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.d(TAG, "onCharacteristicRead write status=" + status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] l = characteristic.getValue();
			String ls = BLEPeripheralConst.bytesToHexString(l);
			// RX notifications carry the identify transfer; TX notifications are forwarded as hex
			// strings in SetInputData events.
			if (characteristic.getUuid().compareTo(BLEPeripheralConst.RX_CHAR_UUID) == 0) {
				Log.d(TAG, "onCharacteristicChanged data=" + ls);
				if (l == null || l.length == 0) {
					return;
				}
				int index = l[0] & 0xff;//(byte最大值 255)
				// 0xF1 starts a new identify transfer, and each 0xF2 carries one page of it.
				if (index == 0xf1) {
					if (l.length < 8) {
						return;
					}
					if (identifyData == null) {
						identifyData = new byte[0];
						identifyData = new byte[784];
					}
					if (idenfifyArrived == null) {
						idenfifyArrived = new HashSet<String>();
					}
					// Clearing the page set restarts the count; old buffer bytes stay until new
					// pages overwrite them.
					idenfifyArrived.clear();
					// Big-endian 32-bit value: bytes 00 00 01 02 give 258.
					identifyID = ((l[2] & 0xff)<<24) + ((l[3] & 0xff)<<16) + ((l[4] & 0xff)<<8) + (l[5] & 0xff);
					deviceID = l[6] & 0xff;
					deviceType = l[7] & 0xff;
				}
				else if (index == 0xf2) {
					if (identifyData == null) {
						return;
					}
					if (idenfifyArrived == null) {
						return;
					}
					if (l.length < 2) {
						return;
					}

					// Read as a signed byte, so values of 128 and above become negative and fail
					// the range check.
					int pageIndex = l[1];

					int payLoadSize = 16;
					// With 784 bytes this gives 49 pages, and the last page holds 16 - (49*16 -
					// 784) = 16 bytes. A 780-byte buffer would also give 49 pages, with 12 bytes
					// on the last.
					int totalPages = (int) Math.ceil((float) identifyData.length / 16);
					if (pageIndex < 1 || pageIndex > totalPages) {
						return;
					}
					if (pageIndex == totalPages) {
						payLoadSize = 16 - (totalPages * 16 - identifyData.length);
					}

					// Page 1 fills bytes 0 to 15; page 49 fills bytes 768 to 783.
					int offset = (pageIndex - 1) * 16;
					if (l.length < 2 + payLoadSize) {
						return;
					}



					byte[] thisbuf = new byte[payLoadSize];
					System.arraycopy(l, 2, thisbuf, 0, payLoadSize);
					for (int ct = 0; ct < payLoadSize; ct++) {
						identifyData[offset + ct] = l[ct + 2];
					}

					// A repeated page overwrites its bytes but counts once toward totalPages.
					if (!idenfifyArrived.contains(String.valueOf(pageIndex))) {
						idenfifyArrived.add(String.valueOf(pageIndex));
					}

					// Fires once pages 1 to totalPages have all arrived since the header, in any
					// order; any page received after that fires the event again. The payload is
					// identifyID#hex buffer#deviceID#deviceType.
					if (idenfifyArrived.size() == totalPages) {
						String str = BLEPeripheralConst.bytesToHexString(identifyData);
						Log.d(TAG, "校验串数据="
								+ str);

						if (eventListener != null) {
							eventListener.eventHandler("SetServerIDAndString", String.valueOf(identifyID) + "#" + str + "#" + String.valueOf(deviceID) + "#" + String.valueOf(deviceType));
						}
					}
				}
			} else if (characteristic.getUuid().compareTo(BLEPeripheralConst.TX_CHAR_UUID) == 0) {
				if (eventListener != null) {
					eventListener.eventHandler("SetInputData", ls);
				}
			}
			else {
				Log.d(TAG, "收到其他协议:"+characteristic.getUuid());
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
			Log.d(TAG, "onDescriptorWrite write status=" + status);
			Log.d(TAG, "onDescriptorWrite write descriptor=" + descriptor.getCharacteristic().getUuid().toString());
			// Completion of the TX descriptor write starts the RX one, and completion of the RX
			// write sends the stored key if the state is still 2. The write status is not checked
			// before moving on.
			if (descriptor.getCharacteristic().getUuid().compareTo(BLEPeripheralConst.RX_CHAR_UUID) == 0) {
				mEventHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mConnectionState == 2) {
							SetBLEIdendify(key);
						}
					}
				}, 0);
			}
			else if (descriptor.getCharacteristic().getUuid().compareTo(BLEPeripheralConst.TX_CHAR_UUID) == 0) {
				mEventHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						enableRXNotification();
					}
				}, 0);
			}
		}
	};

	public void onDestroy() {
		destroyBleClient();
	}
	// 重置bleclient
	public void destroyBleClient() {
		// Runs synchronously on the caller's thread, unlike disconnectBleClient.
		disconnectBlueTooth();
	}
	
	// 释放bleclinet
	public void disconnectBleClient() {
		// Posted to mEventHandler, so the disconnect runs on its Looper thread after any events
		// already queued there.
		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				disconnectBlueTooth();
			}
		});
	}

	// init bleclient
	public void initBleClient() {
		final BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		// Without a Bluetooth service or adapter the method returns early and mBluetoothAdapter
		// stays null.
		if (bluetoothManager == null) {
			return;
		}
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return;
		}
	}
}
