/*
 * Wraps a File with helpers to build child paths, check for and delete the file, open streams and
 * read the whole content. openOutputStream only forwards to openOutput.
 */
package app.accel.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.FileUtils2;

/**
 * A file or folder of the accel data's storage.
 */
public class ConfigFile {
    protected final File file;

    public ConfigFile(File file) {
        this.file = file;
    }

    public ConfigFile resolve(String name) {
        return new ConfigFile(new File(file, name));
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean delete() {
        return file.delete();
    }

    public InputStream openInput() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream openOutput() throws IOException {
        // Creates missing parent folders first, so a write into a new subfolder such as
        // scripts_3/script does not fail.
        file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }

    public OutputStream openOutputStream() throws IOException {
        return openOutput();
    }

    /**
     * Null when the file is missing or unreadable.
     */
    public byte[] readBytes() {
        try {
            // A folder or a missing path gives null without being read. The size limit passed is
            // Integer.MAX_VALUE.
            return file.isFile() ? FileUtils2.readFileBytes(file, Integer.MAX_VALUE) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
