/*
 * Bridges native game code and a BLEPeripheral: string commands from UE4SendMessage become calls
 * on the peripheral, and the peripheral's events return to native code through
 * JNIBLEAdapterCallback. The peripheral and its listener are set up in the constructor, before any
 * command can arrive.
 */
package com.tencent.tmgp.pubgmhd;

import android.app.Activity;
import android.util.Log;

public class JNIBLEAdapterWrapper{
	
	protected Activity gameActivity = null;

	public JNIBLEAdapterWrapper(Activity gameActivity) {
		this.gameActivity = gameActivity;

		blePeripheral = new BLEPeripheral(this.gameActivity);
		blePeripheral.eventListener = new BLEPeripheral.BLEPeripheralListener() {
			@Override
			public void eventHandler(String message, String data){				
				JNIBLEAdapterCallback(message, data);
			}
		};
		Log.i("JNIBLEAdapterWrapperLog","JNIBLEAdapterWrapper.init");
	}
	public void UE4SendMessage(String msgType, String msgContent){
		Log.i("JNIBLEAdapterWrapper","UE4SendMessage.msgType="+msgType+"  msgContent="+msgContent);
		
		int evType = -1;
		// An unknown msgType leaves evType at -1, which matches no case below, so the message is
		// ignored.
		switch(msgType){
			case "Connect":
				evType =  0;
				break;
			case "Disconnect":
				evType =  1;
				break;
			case "SetBLEIdendify":
				evType =  2;
				break;
			case "SetBLEResult":
				evType =  3;
				break;
		}

		switch(evType)
		{
			case 0:
				Connect();
				break;
			case 1:
				Disconnect();
				break;			
			case 2:
				SetBLEIdendify(msgContent);
				break;
			case 3:
				// msgContent must be decimal integer text; anything else throws
				// NumberFormatException to the caller.
				SetBLEResult(Integer.parseInt(msgContent));
				break;			
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this null does not overwrite the
	 * peripheral set in the constructor.
	 */
	private BLEPeripheral blePeripheral = null;
	private void Connect(){
		if(blePeripheral == null){
			return;
		}
		blePeripheral.Connect();
	}

	private void Disconnect(){
		if(blePeripheral == null){
			return;
		}
		blePeripheral.Disconnect();
	}

	private void SetBLEIdendify(String value){
		if(blePeripheral == null){
			return;
		}
		blePeripheral.SetBLEIdendify(value);
	}

	private void SetBLEResult(int value){
		if(blePeripheral == null){
			return;
		}
		blePeripheral.SetBLEResult(value);
	}	
	
	
	
	
	////To  JNI
	public native void JNIBLEAdapterCallback(String msgType, String msgContent);	
	
	
}
