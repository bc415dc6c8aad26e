/*
 * Small synchronized key-value store whose entries expire ttlMillis after their last put, timed
 * with elapsedRealtime, which keeps counting through sleep and ignores wall-clock changes. Entries
 * live in a list searched linearly, so it suits a handful of keys. Expired entries are removed
 * only when get finds them, and putting null deletes the key.
 */
package app.accel.data;

import android.os.SystemClock;

import app.accel.IoUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class TimedCache<K, V> {
    private class Entry {
        final K key;
        final V value;
        private final long expiresAt;

        private Entry(K key, V value, long expiresAt) {
            this.key = key;
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    private final List<Entry> entries = new ArrayList<>(4);
    private final long ttlMillis;

    public TimedCache(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    // put replaces an existing key rather than adding it again, so each key appears at most once.
    private int indexOf(K key) {
        for (int i = entries.size() - 1; i >= 0; --i)
            if (IoUtils.isEqual(key, entries.get(i).key))
                return i;
        return -1;
    }

    public synchronized V get(K key) {
        int index = indexOf(key);
        if (index < 0)
            return null;
        Entry entry = entries.get(index);
        // With ttl 5000 and a put at 1000, expiresAt is 6000, so a get at 6000 already returns
        // null and drops the entry.
        if (now() >= entry.expiresAt) {
            entries.remove(index);
            return null;
        }
        return entry.value;
    }

    public synchronized void put(K key, V value) {
        // A put on an existing key replaces its value and restarts its expiry.
        Entry entry = (value == null) ? null : new Entry(key, value, now() + ttlMillis);
        int index = indexOf(key);
        if (index < 0) {
            if (value != null)
                entries.add(entry);
            return;
        }
        if (value == null)
            entries.remove(index);
        else
            entries.set(index, entry);
    }
}
