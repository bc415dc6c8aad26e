/*
 * Names the two local task kinds and maps their strings back. of compares ignoring case, so
 * "Monitor" gives MONITOR; null or an unknown name gives null.
 */
package com.belmeno.tgpatask.transceivertool.local;

public enum LocalTaskType {
    TASK("task"), MONITOR("monitor");

    private final String type;

    LocalTaskType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The type with this name, ignoring case; null for any other. */
    public static LocalTaskType of(String type) {
        for (LocalTaskType value : values()) {
            if (value.type.equalsIgnoreCase(type)) {
                return value;
            }
        }
        return null;
    }
}
