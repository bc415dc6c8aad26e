/*
 * Only prints messages; Unity delivers them to scene objects.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player class, which this app does not ship: the engine is not
 * rebuilt. It holds the engine's current Activity and prints each message the Java side sends to
 * an engine object.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        System.out.println("engine received UnitySendMessage(" + objectName + ", " + methodName + ", " + message + ")");
    }
}
