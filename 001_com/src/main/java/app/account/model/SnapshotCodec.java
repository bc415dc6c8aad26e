/*
 * Encodes a TimedRecord as JSON bytes together with a version and a creation time, and decodes
 * them back. On decoding, the record's remaining seconds are reduced by the time passed since
 * creation. toBytes writes {"ver":1,"birth":...,"data":{...}}. fromBytesRange reads birth and data
 * in any order and skips every other member.
 */
package app.account.model;

import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SnapshotCodec {

    public static TimedRecord fromBytes(long now, byte[] bytes) {
        // Decodes the whole array; a null array throws before any parsing starts.
        return fromBytesRange(now, bytes, 0, bytes.length);
    }

    public static TimedRecord fromBytesRange(long now, byte[] bytes, int offset, int length) {
        JsonReader jr = new JsonReader(new InputStreamReader(new ByteArrayInputStream(bytes, offset, length)));
        try {
            jr.beginObject();
            long birth = -1;
            TimedRecord timedRecord = null;
            while (jr.hasNext()) {
                String name = jr.nextName();
                if ("birth".equals(name)) {
                    birth = jr.nextLong();
                } else if ("data".equals(name)) {
                    timedRecord = TimedRecord.fromJson(jr);
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
            jr.close();
            // A record is returned only when data was read and birth is positive. A missing
            // member, or any IOException or RuntimeException during parsing, gives null.
            if (timedRecord != null && birth > 0) {
                // Deduct the time passed since the document was written from the remaining seconds
                long elapsed = now - birth;
                // now and birth must both be in milliseconds. With remainingSeconds 600, birth
                // 1000000 and now 1125500, left is 474500 and the result is 474 seconds. The
                // division truncates toward zero, so a record expired by under a second reports 0,
                // and older ones go negative.
                long left = timedRecord.remainingSeconds * 1000L - elapsed;
                return timedRecord.withRemainingSeconds(left / 1000L);
            }
        } catch (IOException ignore) {
            // pass
        } catch (RuntimeException ignore) {
            // pass
        }
        return null;
    }

    /**
     * @param record 快照数据
     * @param birth  本JSON文档的创建时间
     * @return 编码
     */
    public static byte[] toBytes(TimedRecord record, long birth) {
        try {
            ByteArrayOutputStream boas = new ByteArrayOutputStream(2048);
            JsonWriter jw = new JsonWriter(new OutputStreamWriter(boas));
            jw.beginObject();
            jw.name("ver").value(1);
            jw.name("birth").value(birth);
            jw.name("data");
            record.serialize(jw);
            jw.endObject();
            // Closing flushes the OutputStreamWriter's buffer into the byte stream; calling
            // toByteArray before that could return incomplete JSON.
            jw.close();
            return boas.toByteArray();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
