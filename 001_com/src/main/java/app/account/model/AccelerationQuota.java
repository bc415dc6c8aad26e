/*
 * Holds five acceleration quota counts. It reads them from and writes them to JSON and Android
 * parcels, and renders them as a compact string. fromJson fills a Builder field by field and then
 * builds an immutable instance. serialize writes the same five names, so its output reads back
 * through fromJson. writeToParcel and the Parcel constructor must keep the same field order, and
 * CREATOR is what the parcel machinery uses to rebuild instances. Checked IOExceptions from the
 * JSON calls are rethrown through sneakyThrow, so callers get them without a throws clause.
 */
package app.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;

import app.JsonSerializable;
import app.util.Sanitizer;

@SuppressWarnings("WeakerAccess")
public class AccelerationQuota implements Parcelable, JsonSerializable {

    /**
     * Each count stays 0 when the JSON or the builder never sets it.
     */
    private final long backbone;
    private final long multi;
    private final long qos;
    private final long mtk;
    private final long vvip;

    public AccelerationQuota(Builder builder) {
        this.backbone = builder.backbone;
        this.multi = builder.multi;
        this.qos = builder.qos;
        this.mtk = builder.mtk;
        this.vvip = builder.vvip;
    }

    public static AccelerationQuota fromJson(JsonReader jr) {
        if (jr == null) {
            throw new NullPointerException();
        }
        try {
            Builder builder = new Builder();
            try {
                // Lenient mode lets the reader accept slightly malformed JSON, such as unquoted
                // names, instead of failing on it.
                jr.setLenient(true);
                jr.beginObject();
                while (jr.hasNext()) {
                    String name = jr.nextName();
                    // An entry whose name Sanitizer.isNullOrEmpty flags is skipped together with
                    // its value, so the reader stays positioned on the next name.
                    if (Sanitizer.isNullOrEmpty(name)) {
                        jr.skipValue();
                        continue;
                    }
                    // Names are trimmed before matching, so " qos " sets qos. Unknown names are
                    // skipped, and a repeated name keeps its last value.
                    switch (name.trim()) {
                        case "backbone":
                            builder.setBackbone(jr.nextLong());
                            break;
                        case "multi":
                            builder.setMulti(jr.nextLong());
                            break;
                        case "qos":
                            builder.setQos(jr.nextLong());
                            break;
                        case "mtk":
                            builder.setMtk(jr.nextLong());
                            break;
                        case "vvip":
                            builder.setVvip(jr.nextLong());
                            break;
                        default:
                            jr.skipValue();
                            break;
                    }
                }
                jr.endObject();
            } catch (RuntimeException e) {
                // A non-numeric value under a known name makes nextLong throw a runtime exception.
                // It is turned into an IOException carrying only the message, then rethrown
                // unchecked by the outer catch.
                throw new IOException(e.getMessage());
            }
            return builder.build();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A null quota gives an empty string, so callers can append the result without a null check.
     */
    public static String formatQuota(AccelerationQuota quota, long timestamp) {
        return quota == null ? "" : quota.buildQuotaString(timestamp);
    }

    /**
     * Emits "name:timestamp:value," for each positive count in a fixed order, ending with a
     * trailing comma; zero or negative counts are left out. For example, backbone 5, qos 3 and
     * timestamp 100 give "backbone:100:5,qos:100:3,".
     */
    private String buildQuotaString(long timestamp) {
        // When all five counts are zero, this returns an empty string before allocating the
        // builder.
        if (0 == this.backbone && 0 == this.multi && 0 == this.qos && this.mtk == 0 && this.vvip == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(256);
        if (this.backbone > 0) {
            sb.append("backbone").append(":").append(timestamp).append(":").append(this.backbone).append(",");
        }
        if (this.multi > 0) {
            sb.append("multi").append(":").append(timestamp).append(":").append(this.multi).append(",");
        }
        if (this.qos > 0) {
            sb.append("qos").append(":").append(timestamp).append(":").append(this.qos).append(",");
        }
        if (this.mtk > 0) {
            sb.append("mtk").append(":").append(timestamp).append(":").append(this.mtk).append(",");
        }
        if (this.vvip > 0) {
            sb.append("vvip").append(":").append(timestamp).append(":").append(this.vvip).append(",");
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (null == other) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (!(other instanceof AccelerationQuota)) {
            return false;
        }
        AccelerationQuota o = (AccelerationQuota) other;
        // Two quotas are equal only when all five counts match.
        return o.backbone == this.backbone && o.multi == this.multi && o.qos == this.qos && o.mtk == this.mtk && o.vvip == this.vvip;
    }

    @Override
    public void serialize(JsonWriter w) {
        try {
            w.beginObject();
            // All five counts are written even when zero, under the same names fromJson reads.
            w.name("backbone").value(this.backbone);
            w.name("multi").value(this.multi);
            w.name("qos").value(this.qos);
            w.name("mtk").value(this.mtk);
            w.name("vvip").value(this.vvip);
            w.endObject();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor, or the values land
        // in the wrong fields.
        dest.writeLong(this.backbone);
        dest.writeLong(this.multi);
        dest.writeLong(this.qos);
        dest.writeLong(this.mtk);
        dest.writeLong(this.vvip);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Unset counts stay 0. The setters return the builder for chaining, and each build call
     * creates a new instance.
     */
    public static class Builder {

        private long backbone;
        private long multi;
        private long qos;
        private long mtk;
        private long vvip;

        public Builder setBackbone(long backbone) {
            this.backbone = backbone;
            return this;
        }

        public Builder setMulti(long multi) {
            this.multi = multi;
            return this;
        }

        public Builder setQos(long qos) {
            this.qos = qos;
            return this;
        }

        public Builder setMtk(long mtk) {
            this.mtk = mtk;
            return this;
        }

        public Builder setVvip(long vvip) {
            this.vvip = vvip;
            return this;
        }

        public AccelerationQuota build() {
            return new AccelerationQuota(this);
        }
    }

    protected AccelerationQuota(Parcel in) {
        backbone = in.readLong();
        multi = in.readLong();
        qos = in.readLong();
        mtk = in.readLong();
        vvip = in.readLong();
    }

    /**
     * Required by Parcelable. createFromParcel reads the five longs back in the order
     * writeToParcel wrote them.
     */
    public static final Creator<AccelerationQuota> CREATOR = new Creator<AccelerationQuota>() {
        @Override
        public AccelerationQuota createFromParcel(Parcel source) {
            return new AccelerationQuota(source);
        }

        @Override
        public AccelerationQuota[] newArray(int size) {
            return new AccelerationQuota[size];
        }
    };
}
