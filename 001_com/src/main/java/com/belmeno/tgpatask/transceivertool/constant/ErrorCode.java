/*
 * Maps each failure the SDK can report to a fixed negative int, with SUCCESS as 0. Tasks carry and
 * report the int, and getByCode turns an int back into the enum.
 */
package com.belmeno.tgpatask.transceivertool.constant;

/**
 * Result codes of the transceiver SDK: 0 is success, every error is negative.
 */
public enum ErrorCode {
    SUCCESS(0),
    FAILED(-1),
    ERROR_TASK_OVER_MAXIMUM(-2),
    ERROR_STATUS_UNSUPPORT(-3),
    ERROR_PARAM_TASK_INVALID(-4),
    ERROR_PARAM_REQ_INVALID(-5),
    ERROR_HTTP_RESP_NULL(-6),
    ERROR_HTTP_RESP_INVALID(-7),
    ERROR_DATA_INIT_PARSE(-8),
    ERROR_DATA_INIT_INVALID(-9),
    ERROR_DATA_DNS_PARSE(-10),
    ERROR_CONFIG_FUNC_CLOSE(-11),
    ERROR_CONFIG_PARAM_INVALID(-12),
    ERROR_OSVERSION_UNSUPPORT(-13),
    ERROR_AUTH_DECRYPT(-14),
    ERROR_AUTH_COS(-15),
    ERROR_PROCESS_NO_CMD(-16),
    ERROR_TASK_FAIL_UNKNOWN(-17),
    ERROR_SYSTEM_IO(-18),
    ERROR_SYSTEM_NO_FILE(-19),
    ERROR_SYSTEM_FILELIST_EMPTY(-20),
    ERROR_SYSTEM_FILE_SIZE(-21),
    ERROR_SYSTEM_COMPRESS(-22),
    ERROR_PRIVATE_FILE(-23),
    ERROR_NETENV_UNSUPPORT(-24),
    ERROR_REPORTER_EXE_FAIL(-25),
    ERROR_REPORTER_UNAVAIL(-26),
    ERROR_REPORTER_METHOD_UNSUPPORT(-27);

    private final int key;

    ErrorCode(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /**
     * The decimal text of the key, for example "-6" for ERROR_HTTP_RESP_NULL; this is the same
     * text ProbeCommandTask writes as event_code.
     */
    public String getKeyStr() {
        return String.valueOf(key);
    }

    /** The code with this key; FAILED for a key that is none of them. */
    public static ErrorCode getByCode(int code) {
        // A linear scan over all values. An unknown key such as 5 or -99 becomes FAILED, after
        // which it cannot be told apart from a real -1.
        for (ErrorCode errorCode : values()) {
            if (errorCode.key == code) {
                return errorCode;
            }
        }
        return FAILED;
    }
}
