/*
 * Keeps one process-wide string setting, the gray script version, in memory and mirrors it to a
 * small JSON object in a config file. The file is read once when the singleton is built, and reads
 * after that come only from memory. A setter updates the field and, only when the value actually
 * changes, queues a full rewrite of the file on AsyncTask's serial executor so that writes run one
 * at a time in submission order.
 */
package app.accel.data;

import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonWriter;

import app.accel.IoUtils;
import app.accel.storage.ConfigFactory;
import app.accel.storage.ConfigFile;
import app.accel.storage.ConfigKeys;

import app.util.Sanitizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ConfigStore {
    /**
     * Built eagerly during class initialisation, so the file is read the first time ConfigStore is
     * touched.
     */
    private static final ConfigStore instance = new ConfigStore();

    private static final String KEY_GRAY_SCRIPT_VERSION = "key_gray_script_version";
    private final ConfigFile configFile;

    private String grayScriptVersion;

    private ConfigStore() {
        configFile = ConfigFactory.create(ConfigKeys.forName("config.dalvolin"));
        // The boolean result is ignored: a missing or unreadable file just leaves the version
        // null.
        loadFromFile();
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    private void saveAsync() {
        // The serial executor runs queued saves one after another, so two rewrites never
        // interleave and the most recently queued value is written last.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JsonWriter writer = null;
                try {
                    BufferedWriter bufferedWriter = new BufferedWriter(
                            new OutputStreamWriter(configFile.openOutput()), 1024);
                    writer = new JsonWriter(bufferedWriter);
                    // The file is rewritten as an object holding only this key, so any other keys
                    // that were in it are dropped.
                    writer.beginObject().name(KEY_GRAY_SCRIPT_VERSION).value(grayScriptVersion);
                    writer.endObject();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the writer also flushes the 1024-char buffer; without it the object
                    // might never reach the file.
                    IoUtils.closeQuietly(writer);
                }
            }
        });
    }

    public String getGrayScriptVersion() {
        return grayScriptVersion;
    }

    public void setGrayScriptVersion(String grayScriptVersion) {
        // Equal values return early, which avoids a needless disk write.
        if (Sanitizer.isEqual(this.grayScriptVersion, grayScriptVersion))
            return;
        this.grayScriptVersion = grayScriptVersion;
        saveAsync();
    }

    /**
     * Returns true only when a complete object was parsed; unknown keys are skipped, so extra
     * fields in the file do no harm.
     */
    boolean loadFromFile() {
        if (!configFile.exists())
            return false;
        JsonReader reader = null;
        boolean result = false;
        try {
            reader = new JsonReader(new BufferedReader(new InputStreamReader(
                    configFile.openInput()), 1024));
            reader.beginObject();
            while (reader.hasNext()) {
                String jsonKey = reader.nextName();
                if (KEY_GRAY_SCRIPT_VERSION.equals(jsonKey))
                    grayScriptVersion = reader.nextString();
                else
                    reader.skipValue();
            }
            reader.endObject();
            result = true;
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return result;
    }
}
