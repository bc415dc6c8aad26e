/*
 * Report message types, each holding the fixed number that getValue returns instead of the
 * ordinal.
 */
package app.accel.data;

import app.report.ValueSource;

/**
 * Type of a report message, written as its number.
 */
public enum MessageType implements ValueSource {
    ANDROID_SDK(1);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
