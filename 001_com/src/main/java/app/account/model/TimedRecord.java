/*
 * An immutable remaining-seconds count that reads and writes itself as a JSON object with one
 * remain field.
 */
package app.account.model;

import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;

import app.JsonSerializable;

/**
 * A record that runs out after a number of seconds.
 */
public class TimedRecord implements JsonSerializable {
    public final long remainingSeconds;

    public TimedRecord(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public TimedRecord withRemainingSeconds(long seconds) {
        // Returns a new record and leaves this one unchanged.
        return new TimedRecord(seconds);
    }

    public static TimedRecord fromJson(JsonReader jr) throws IOException {
        // Stays 0 when the object has no remain field. Unknown fields are skipped, and if remain
        // repeats, the last value wins.
        long remaining = 0;
        jr.beginObject();
        while (jr.hasNext()) {
            if ("remain".equals(jr.nextName())) {
                remaining = jr.nextLong();
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();
        return new TimedRecord(remaining);
    }

    @Override
    public void serialize(JsonWriter out) {
        try {
            out.beginObject().name("remain").value(remainingSeconds).endObject();
        } catch (IOException e) {
            // serialize declares no checked exception, so a writer IOException is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }
}
