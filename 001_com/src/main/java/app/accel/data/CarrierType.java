/*
 * Maps three mobile carriers to the numeric codes 10, 11 and 12, exposed through code.
 */
package app.accel.data;

public enum  CarrierType {

    CHINA_TELECOM(10, "中国电信", "CT"),
    CHINA_UNICOM(11, "中国联通", "CU"),
    CHINA_MOBILE(12, "中国移动", "CM");

    public final int code;

    CarrierType(int code, String displayName, String shortName) {
        this.code = code;
    }
}
