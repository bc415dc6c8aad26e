package app.accel;

/**
 * The accel data code's name for {@link app.Logger}.
 */
public class Logger extends app.Logger {
}
