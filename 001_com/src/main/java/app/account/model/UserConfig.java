/*
 * Wraps a settings string of at least three characters. The first two characters are read as
 * on/off flags, and the third is kept as a raw character. Instances are immutable: create checks
 * the length, and withSecondFlag returns a new instance built from an edited copy of the string.
 */
package app.account.model;

import app.IoUtils;
import app.Logger;

public class UserConfig {
    public final String value;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final char thirdChar;

    private UserConfig(String value) {
        this.value = value;
        // 非'0'即为开启
        this.firstFlag = ('0' != value.charAt(0));
        // For example, "1x5" gives firstFlag true, secondFlag true and thirdChar '5'.
        this.secondFlag = ('0' != value.charAt(1));
        this.thirdChar = value.charAt(2);
    }

    /**
     * 根据字符串参数，得到用户设置实例
     *
     * @param value 字符串参数
     * @return 用户设置实例，参数为null或长度不足3时返回null
     */
    public static UserConfig create(String value) {
        // The length check keeps the constructor's charAt(2) in range, so a shorter or null string
        // gives null instead of an exception.
        if (value != null && value.length() >= 3) {
            return new UserConfig(value);
        }
        return null;
    }

    /**
     * 更改第二位标志位, 并返回一个新的UserConfig实例
     *
     * @param secondFlag 新的第二位标志位值
     * @return 一个新的UserConfig实例，除了第二位标志位, 其它跟本实例一样
     */
    public UserConfig withSecondFlag(boolean secondFlag) {
        char[] src = this.value.toCharArray();
        if (src.length <= 1) {
            Logger.e("ExampleData", "new UserConfig value length shorter than 1!");
            return new UserConfig(this.value + toFlagChar(secondFlag));
        }
        // Only index 1 changes: "102" with true becomes "112". The rest of the string is kept,
        // including any characters after the third.
        src[1] = toFlagChar(secondFlag);
        return new UserConfig(new String(src));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (other instanceof UserConfig) {
            UserConfig that = (UserConfig) other;
            return (this.firstFlag == that.firstFlag)
                    && (this.secondFlag == that.secondFlag)
                    && (this.thirdChar == that.thirdChar)
                    && (IoUtils.isEqual(this.value, that.value));
        }
        return false;
    }

    @Override
    public String toString() {
        return this.value == null ? "(null)" : this.value;
    }

    private char toFlagChar(boolean flag) {
        return flag ? '1' : '0';
    }
}
