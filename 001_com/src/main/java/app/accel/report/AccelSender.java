package app.accel.report;

/**
 * The accel code's name for {@link app.accel.AccelSender}.
 */
public interface AccelSender extends app.accel.AccelSender {
}
