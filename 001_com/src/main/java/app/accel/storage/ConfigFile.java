/*
 * A subclass that only passes the File on to its parent's constructor.
 */
package app.accel.storage;

import java.io.File;

/**
 * The settings code's name for {@link app.accel.file.ConfigFile}.
 */
public class ConfigFile extends app.accel.file.ConfigFile {
    public ConfigFile(File file) {
        super(file);
    }
}
