package app.accel.util;

/**
 * The accel code's name for {@link app.task.ConfigHolder}.
 */
public class ConfigHolder extends app.task.ConfigHolder {
}
