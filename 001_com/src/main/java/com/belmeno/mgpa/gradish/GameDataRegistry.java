/*
 * Fans each string, float array or map update out to every registered observer, in registration
 * order, on the caller's thread.
 */
package com.belmeno.mgpa.gradish;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the game hands its key/value data (scene changes and the like) to the SDK: every value
 * goes to each registered observer. The scene and transceiver observers are registered from the
 * start.
 */
public class GameDataRegistry {
    /**
     * A copy-on-write list lets an observer register or unregister during a dispatch without a
     * ConcurrentModificationException; each loop sees the list as it was when the loop began.
     */
    private static final List<DataObserver> observers = new CopyOnWriteArrayList<>();

    static {
        // Both built-in observers are registered when the class first loads, before any update can
        // be sent.
        register(new SceneDataObserver());
        register(new TransceiverDataObserver());
    }

    public static void register(DataObserver observer) {
        // Null and already-registered observers are ignored, so no observer receives the same
        // update twice.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregister(DataObserver observer) {
        observers.remove(observer);
    }

    public static void updateString(int key, String value) {
        for (DataObserver observer : observers) {
            observer.onStringData(key, value);
        }
    }

    public static void updateFloats(int key, float[] values) {
        for (DataObserver observer : observers) {
            observer.onFloatData(key, values);
        }
    }

    public static void updateMap(HashMap<String, String> data) {
        for (DataObserver observer : observers) {
            observer.onMapData(data);
        }
    }
}
