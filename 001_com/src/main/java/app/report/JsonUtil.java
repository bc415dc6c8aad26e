/*
 * Writes one named integer property to a JsonWriter and rethrows any failure without declaring it.
 */
package app.report;

import android.util.JsonWriter;

class JsonUtil {
    static void writeNamedValue(JsonWriter jsonWriter, String propertyName, ValueSource valueSource) {
        try {
            // A null source writes neither the name nor a value, so the property is left out of
            // the object.
            if (valueSource != null) {
                jsonWriter.name(propertyName);
                jsonWriter.value(valueSource.getValue());
            }
        }
        catch(Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
