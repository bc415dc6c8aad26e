/*
 * Holds one range record (start, length, type and id) that can be sent through an Android Parcel,
 * written as a JSON object or compared by value. equals and hashCode both use all four fields, and
 * the parcel constructor reads fields in the same order writeToParcel writes them.
 */
package app.report;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import app.IoUtils;
import app.JsonSerializable;
import app.accel.data.FormatConfig;
import app.util.Sanitizer;

public class Span implements Parcelable, JsonSerializable {
    private long start;
    private int length;
    private int type;
    private String id;

    public Span(long start, int length, int type, String id) {
        this.start = start;
        this.length = length;
        this.type = type;
        this.id = id;
    }

    /**
     * After clear the id is the empty string rather than null, so serialize still writes an id
     * property and hashCode still mixes in its hash.
     */
    public void clear() {
        start = 0L;
        length = 0;
        type = 0;
        id = "";
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof Span)) {
            return false;
        }
        Span other = (Span)o;
        // Two spans are equal only if all four fields match; ids are compared with IoUtils.equal.
        if (length!= other.length) return false;
        if (type != other.type) return false;
        if (start != other.start) return false;
        if (!IoUtils.equal(id, other.id)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int length1 = length;
        // Type goes into the top byte, ORed with length, and both 32-bit halves of start are then
        // XORed in. For example length 5, type 1 gives 0x01000005; start 0x100000002 XORs 2 then
        // 1, giving 0x01000006.
        length1 |= (type << 24);
        long tmp1 = start;
        length1 ^= (int)tmp1;
        length1 ^= (int)(tmp1 >> 32);
        if (id != null) length1 ^= id.hashCode();
        return length1;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) {
        try {
            jsonWriter.beginObject();
            jsonWriter.name("start").value(start);
            jsonWriter.name("length").value(length);
            jsonWriter.name("type").value(type);
            // A null id leaves the id property out of the object.
            if (id != null) jsonWriter.name("id").value(id);
            jsonWriter.endObject();
        }
        catch(Throwable t) {
            // Checked IOExceptions from JsonWriter leave as unchecked throws.
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public String toString() {
        // Prints start and length joined by a dash, with the id passed through Sanitizer.
        return String.format(FormatConfig.LOCALE, "[%d-%d, t=%d, id=%s]",
                start, length, type, Sanitizer.sanitize(id));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order (long, int, int, string) must match the reads in the parcel constructor or
        // fields will be misread.
        parcel.writeLong(start);
        parcel.writeInt(length);
        parcel.writeInt(type);
        parcel.writeString(id);
    }

    public static final Creator<Span> CREATOR = new Creator<Span>() {
        @Override
        public Span createFromParcel(Parcel parcel) {
            return new Span(parcel);
        }

        @Override
        public Span[] newArray(int size) {
            return new Span[size];
        }
    };

    protected Span(Parcel parcel) {
        start = parcel.readLong();
        length = parcel.readInt();
        type = parcel.readInt();
        id = parcel.readString();
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
