/*
 * A fixed US locale, so formatting does not change with the device's language.
 */
package app.accel.data;

import java.util.Locale;

public class FormatConfig {
    public static final Locale LOCALE = Locale.US;
}
