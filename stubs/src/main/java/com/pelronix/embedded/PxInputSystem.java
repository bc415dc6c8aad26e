/*
 * Stand-in for the embedded UI engine SDK's input system (not in the tree): keeps the keyboard
 * type and prints the text that reaches the engine.
 */
package com.pelronix.embedded;

import android.util.Log;

public class PxInputSystem {
    private static PxKeyboardType sKeyboardType = PxKeyboardType.NoCover;

    public static void OnKeyboardInput(String text, boolean finished, boolean confirm, boolean hide) {
        Log.i("PxInputSystem", "keyboard input: " + text);
    }

    public static PxKeyboardType GetKeyboardType() {
        return sKeyboardType;
    }

    public static void SetKeyboardType(PxKeyboardType type) {
        sKeyboardType = type;
    }

    public static void UnInit() {
    }
}
