/*
 * Stores bytes by key on top of a ConfigFile, with each key resolving to its own file. Writing
 * null deletes that file; otherwise the whole buffer is written, and the stream is closed even
 * when the write throws. read returns whatever readBytes yields for the key's file.
 */
package app.accel.data;

import app.accel.IoUtils;
import app.accel.file.ConfigFile;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 加速脚本储存。负责读取、修改加速脚本及相关配置数据。
 */
public class ScriptStorage {

    private final ConfigFile storage;

    public ScriptStorage(ConfigFile storage) {
        this.storage = storage;
    }

    public void write(String key, byte[] buffer) throws IOException {
        ConfigFile file = storage.resolve(key);
        if (buffer == null) {
            file.delete();
        } else {
            final OutputStream os = file.openOutputStream();
            try {
                os.write(buffer);
            } finally {
                IoUtils.close(os);
            }
        }
    }

    public byte[] read(String key) {
        final ConfigFile file = storage.resolve(key);
        return file.readBytes();
    }
}
