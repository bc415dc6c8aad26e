/*
 * Lists the deployment environments, each pairing a numeric id with an HTTP base URL and a report
 * base URL, and getEnv maps a stored id back to its constant.
 */
package com.tencent.estvbc;

public enum Environment {
    // 开发环境
    DEV(0, "https://dev-api.example", "https://dev-api.example"),
    // 测试环境
    TEST(1, "https://test-api.example", "https://test-api.example"),
    // 适配环境
    ADAPT(2, "https://adapt-api.example", "https://adapt-api.example"),
    // 体验服环境
    TIYAN(3, "https://tiyan-api.example", "https://tiyan-api.example"),
    // 预发布环境
    PRE(4, "https://pre-api.example", "https://pre-api.example"),
    // 正式环境
    RELEASE(5, "https://api.example", "https://api.example");

    /**
     * Read by getEnv to match ids; the constants use 0 to 5 in declaration order.
     */
    public final int ID;
    private final String httpIP;
    private final String reportIP;

    Environment(int id, String httpIP, String reportIP) {
        this.ID = id;
        this.httpIP = httpIP;
        this.reportIP = reportIP;
    }

    /**
     * Compares id with each constant's ID in turn; an unmatched value such as 7 or -1 falls
     * through to RELEASE instead of failing.
     */
    public static Environment getEnv(int id) {
        if (id == DEV.ID) {
            return DEV;
        } else if (id == TEST.ID) {
            return TEST;
        } else if (id == ADAPT.ID) {
            return ADAPT;
        } else if (id == TIYAN.ID) {
            return TIYAN;
        } else if (id == PRE.ID) {
            return PRE;
        } else {
            return RELEASE;
        }
    }

    public String getHttpIP() {
        return httpIP;
    }

    public String getReportIP() {
        return reportIP;
    }
}
