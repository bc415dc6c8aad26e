/*
 * Tests small utilities: MD5 hashing, decoding the payload of a dot-separated token, calendar
 * formatting with a zone offset, size-bounded file reads, reflective no-arg calls with a fallback,
 * an expiring cache and host validation.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.TimeZone;

import app.accel.data.TimedCache;
import app.http.AddressUtils;
import app.route.RouteHolder;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void hashesTokensTimesAndFiles() throws Exception {
        // Formats the 16-byte digest as 32 hex digits, keeping leading zeros, to compare it with
        // the known MD5 of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", String.format("%032x", new BigInteger(1, HashUtils.md5("abc".getBytes()))));
        String payload = Base64.encodeToString("{\"uid\":\"u9\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // Only the middle of the three dot-separated parts is base64url-decoded; text without a
        // dot yields null.
        assertEquals("{\"uid\":\"u9\"}", PayloadDecoder.decodePayload("h." + payload + ".s"));
        assertNull(PayloadDecoder.decodePayload("nodot"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"));
        calendar.setTimeInMillis(0);
        // Epoch zero in GMT+05:30 is 05:30 local time, and the zone prints as +5.
        assertEquals("1970-01-01 05:30:00 +5", TimeUtils2.formatCalendar(calendar, 7));
        File file = File.createTempFile("bytes", ".bin");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[5000]);
        out.close();
        // A limit equal to the file size reads all 5000 bytes, while a limit one byte short throws
        // exactly IOException, not a subclass.
        assertEquals(5000, FileUtils2.readFileBytes(file, 5000).length);
        try {
            FileUtils2.readFileBytes(file, 4999);
            fail();
        } catch (Exception e) {
            assertEquals(IOException.class, e.getClass());
        }
        // The reflective call returns 3 for the length of abc, and the fallback -1 when the method
        // does not exist.
        assertEquals("3", ReflectionUtils.invokeNoArgMethod("abc", "length", -1).toString());
        assertEquals("-1", ReflectionUtils.invokeNoArgMethod("abc", "none", -1).toString());
    }

    @Test
    public void cachedValuesExpire() {
        TimedCache<String, String> cache = new TimedCache<>(1000);
        cache.put("k", "v");
        assertEquals("v", cache.get("k"));
        // Moving the clock forward by the full 1000 ms lifetime is enough for the entry to read as
        // expired.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        assertNull(cache.get("k"));
    }

    @Test
    public void hostsAreChecked() {
        // A leading space is trimmed; an octet above 255 or a space inside the host gives null.
        assertEquals("a.example", AddressUtils.validateHost(" a.example"));
        assertEquals("10.0.0.1", AddressUtils.validateHost("10.0.0.1"));
        assertNull(AddressUtils.validateHost("300.1.1.1"));
        assertNull(AddressUtils.validateHost("a b"));
        // Connecting the route holder with null arguments must return without throwing.
        RouteHolder.getInstance().connect(null, null);
    }
}
