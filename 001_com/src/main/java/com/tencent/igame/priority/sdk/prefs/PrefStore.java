/*
 * Reads and writes SDK preferences in shared-preferences files chosen by PrefFileResolver from
 * each key. Every write stores the value as an encrypted string through PrefValue, and every read
 * wraps the stored string in a PrefValue that decrypts it and converts it on request. A missing
 * Context is reported as a ContextException, logged, and turned into a default result or a skipped
 * write.
 */
package com.tencent.igame.priority.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.igame.priority.sdk.exception.ContextException;
import com.tencent.igame.priority.sdk.util.SdkLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PrefStore {
    /**
     * Only the application context is kept, weakly; init must run with a non-null context before
     * any read or write.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Throws once the context has been collected, which callers treat as "no storage available".
     */
    private static SharedPreferences openPrefs(String prefix) throws ContextException {
        Context context = contextRef.get();
        if (context == null) {
            throw new ContextException();
        }
        return context.getSharedPreferences(prefix, Context.MODE_MULTI_PROCESS);
    }

    public static PrefValue getPref(String key) {
        return getPrefOrDefault(key, "");
    }

    /**
     * The returned value starts as defVal and is replaced only when the file's map contains the
     * key as a string; any other stored type also falls back to defVal.
     */
    public static PrefValue getPrefOrDefault(String key, Object defVal) {
        PrefValue prefValue = new PrefValue(defVal);
        try {
            SharedPreferences pref = openPrefs(PrefFileResolver.resolveFileName(key));
            Map<String, ?> map = pref.getAll();
            if (map != null) {
                prefValue.setValue(map.get(key), defVal);
            }
        } catch (ContextException e) {
            SdkLog.logException(e);
        }
        return prefValue;
    }

    public static void init(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    /**
     * The argument is used directly as the file name, not resolved from a key, so it must be a
     * full name such as one PrefFileResolver returns.
     */
    public static void clearPrefs(String prefix) {
        try {
            SharedPreferences preferences = openPrefs(prefix);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        } catch (ContextException e) {
            SdkLog.logException(e);
        }
    }

    /**
     * Each supported type is written as an encrypted string, Booleans as "1" or "0" so getBoolean
     * can parse them back; any other type writes nothing, though apply still runs and commits
     * asynchronously.
     */
    public static void putPref(String key, Object val) {
        try {
            SharedPreferences pref = openPrefs(PrefFileResolver.resolveFileName(key));
            SharedPreferences.Editor editor = pref.edit();
            if (val instanceof String) {
                editor.putString(key, PrefValue.encrypt((String) val));
            } else if (val instanceof Boolean) {
                editor.putString(key, PrefValue.encrypt((Boolean) val ? "1" : "0"));
            } else if (val instanceof Integer) {
                editor.putString(key, PrefValue.encrypt(String.valueOf(val)));
            } else if (val instanceof Long) {
                editor.putString(key, PrefValue.encrypt(String.valueOf(val)));
            }
            editor.apply();
        } catch (ContextException e) {
            SdkLog.logException(e);
        }
    }
}
