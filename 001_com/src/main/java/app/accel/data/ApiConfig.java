/*
 * Holds one mutable static field that the accel code shares.
 */
package app.accel.data;

public class ApiConfig {
    /**
     * The game's id on the accel server, taken from the server config that the game hands in.
     */
    public static String appId = "";
}
