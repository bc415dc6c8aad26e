package app.accel;

/**
 * The accel data code's name for {@link app.IoUtils}.
 */
public class IoUtils extends app.IoUtils {
}
