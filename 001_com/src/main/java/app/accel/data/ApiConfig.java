package app.accel.data;

public class ApiConfig {
    /**
     * The game's id on the accel server, set by the game at start.
     */
    public static String appId = "";
}
