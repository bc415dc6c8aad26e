/*
 * A settings file name that can only be built through forName, since the constructor is private.
 */
package app.accel.storage;

/**
 * Names a settings file.
 */
public class ConfigKeys {
    public final String name;

    private ConfigKeys(String name) {
        this.name = name;
    }

    public static ConfigKeys forName(String name) {
        return new ConfigKeys(name);
    }
}
