/*
 * A single contract: the object writes itself as JSON to the given android.util.JsonWriter.
 */
package app;

import android.util.JsonWriter;

public interface JsonSerializable {
    void serialize(JsonWriter out);
}
