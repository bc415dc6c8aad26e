package com.belmeno.mgpa.gradish;

import com.belmeno.mgpa.toolkit.util.LogUtil;

import java.util.HashMap;

public class TransceiverDataObserver implements DataObserver {
    private static final String tag = LogTags.TRANSCEIVER_TAG;

    /**
     * Throwable is caught so no dispatch failure reaches the data source. Only a debug line is
     * logged, and the exception itself is dropped.
     */
    @Override
    public void onStringData(int key, String data) {
        try {
            TransceiverDispatcher.getInstance().dispatchString(key, data);
        } catch (Throwable e) {
            LogUtil.d(tag, "TransceiverObserver key data run exception.");
        }
    }

    @Override
    public void onFloatData(int dataKey, float[] data) {

    }

    @Override
    public void onMapData(HashMap<String, String> transceivedData) {
        try {
            TransceiverDispatcher.getInstance().dispatchMap(transceivedData);
        } catch (Throwable e) {
            LogUtil.d(tag, "TransceiverObserver map data run exception.");
        }

    }
}
