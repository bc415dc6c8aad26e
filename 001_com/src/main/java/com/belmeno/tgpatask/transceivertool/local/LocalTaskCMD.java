/*
 * Names the local task commands and maps the cmd text of a request to one of them.
 */
package com.belmeno.tgpatask.transceivertool.local;

/**
 * What a local task does. ICMP and UDP are probes as a task and continuous monitors as a monitor;
 * PING is a monitor only.
 */
public enum LocalTaskCMD {
    ICMP("icmp"), PING("ping"), UDP("udp"), CUSTOM_PIPE("custompipe"), LDNS("ldns"), UPLOAD_FILE("uploadfile"),
    QUERY_TAPD("tapd"), START_QOS("startqos"), STOP_QOS("stopqos");

    private final String cmd;

    LocalTaskCMD(String cmd) {
        this.cmd = cmd;
    }

    public String getCMD() {
        return cmd;
    }

    /** The command with this name, ignoring case; null for any other. */
    public static LocalTaskCMD of(String cmd) {
        // Matching uses equalsIgnoreCase, so "ICMP" and "Icmp" both give ICMP. The text can differ
        // from the constant's name, as "tapd" gives QUERY_TAPD. A null or unknown cmd gives null,
        // which LocalTaskParam stores as taskCMD.
        for (LocalTaskCMD value : values()) {
            if (value.cmd.equalsIgnoreCase(cmd)) {
                return value;
            }
        }
        return null;
    }
}
