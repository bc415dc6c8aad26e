/*
 * Base for config resources loaded through ResourceTask: the path is the URL category, the name is
 * the store name, and the version is always v1. The static load runs the task on the calling
 * thread. It then walks the top-level JSON object and hands each string, number or boolean entry
 * to onConfigValue as text.
 */
package app.accel.data;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.IoUtils;

/**
 * A config resource: a flat JSON object whose entries are handed on one by one.
 */
public abstract class BaseConfig extends ResourceTask {

    protected BaseConfig(ConfigOption option) {
        super(option);
    }

    /**
     * Loads on the calling thread; a good load hands on each plain entry, values as text.
     */
    public static void load(BaseConfig config) {
        config.start(null, true);
        LoadResult result = config.getResult();
        // A missing or empty body stops here. A kept copy from an earlier run still passes, since
        // only the data is checked and not succeeded.
        if (!config.isValid(result)) {
            return;
        }
        JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(result.data)));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                JsonToken token = reader.peek();
                // Numbers are handed on as they appear in the text. Nested objects, arrays and
                // nulls are skipped. Entries handed on before a parse error stay applied.
                if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
                    config.onConfigValue(key, reader.nextString());
                } else if (token == JsonToken.BOOLEAN) {
                    config.onConfigValue(key, String.valueOf(reader.nextBoolean()));
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    protected abstract String getName();

    protected abstract String getPath();

    protected abstract void onConfigValue(String key, String value);

    @Override
    protected String getVersion() {
        return "v1";
    }

    @Override
    protected String getCategory() {
        return getPath();
    }

    @Override
    protected String getStoreName() {
        return getName();
    }
}
