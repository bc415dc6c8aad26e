/*
 * Base of every accel download: a subclass supplies the category, version and store name. start
 * runs doInBackground, then the onLoaded hook, then notifyResult, on the caller's thread or on the
 * shared executor. The finished LoadResult goes into a volatile field that getResult reads, so
 * other threads see it once notifyResult has run.
 */
package app.accel.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import app.accel.file.ConfigFile;
import app.accel.util.ConfigHolder;
import app.http.HttpClient2;

/**
 * Loads one versioned resource of the accel server, GET {node}/api/v1/{appId}/{category}/{version},
 * keeps the last good copy in the app's files and falls back to it when the server fails.
 */
public abstract class ResourceTask {

    /**
     * Where resources come from (the node, or the default HR node when null) and where they are kept.
     */
    public static class ConfigOption {
        public final Context context;
        public final String appId;
        public final AccelNode node;

        public ConfigOption(Context context, String appId, AccelNode node) {
            this.context = context;
            this.appId = appId;
            // A null node falls back to the default HR node, so node is never null after
            // construction.
            this.node = node != null ? node : HostConfig.createNode(HostConfig.NodeType.HR);
        }
    }

    public interface DownloadCallback {
        void onCompleted();
    }

    public static class LoadResult {
        public final byte[] data;
        /**
         * updated is true only when a 200 body differs from the kept copy. succeeded is true only
         * for a 200 response.
         */
        public final boolean updated;
        public final boolean succeeded;

        public LoadResult(byte[] data, boolean updated, boolean succeeded) {
            this.data = data;
            this.updated = updated;
            this.succeeded = succeeded;
        }

        public byte[] getData() {
            return data;
        }
    }

    protected final ConfigOption option;
    private DownloadCallback callback;
    volatile LoadResult result;

    protected ResourceTask(ConfigOption option) {
        this(option, null);
    }

    protected ResourceTask(ConfigOption option, DownloadCallback callback) {
        this.option = option;
        this.callback = callback;
    }

    protected abstract String getVersion();

    protected abstract String getCategory();

    protected abstract String getStoreName();

    protected ScriptStorage storage() {
        return new ScriptStorage(new ConfigFile(new File(option.context.getFilesDir(), "accel")));
    }

    /**
     * The kept copy, or null.
     */
    LoadResult loadLocal() {
        byte[] kept = storage().read(getStoreName());
        return kept == null ? null : new LoadResult(kept, false, false);
    }

    /**
     * Fetches the resource; a new body replaces the kept copy. On failure the kept copy is the
     * result, not succeeded.
     */
    LoadResult doInBackground() {
        // Read before the request, because it is both the base that updated compares against and
        // the fallback when the request fails.
        byte[] kept = storage().read(getStoreName());
        AccelNode node = option.node;
        try {
            URL url = new URL(node.protocol, node.address, node.port,
                    "/api/v1/" + option.appId + "/" + getCategory() + "/" + getVersion());
            // Both timeouts are 15000 ms, and the GET sets no Content-Type.
            HttpClient2.HttpResponse response = HttpClient2.get(new HttpClient2(15000, 15000)
                    .open(url, HttpClient2.HttpMethod.GET, null));
            // Only exactly 200 counts. Any other status, 204 and 304 included, falls through to
            // the kept copy.
            if (response.status == 200) {
                boolean updated = !Arrays.equals(kept, response.body);
                // The kept copy is rewritten only when the body changed, so an identical download
                // writes nothing to disk.
                if (updated) {
                    storage().write(getStoreName(), response.body);
                }
                Log.d("DalvolinData", getCategory() + " loaded, " + response.body.length + " bytes, updated " + updated);
                return new LoadResult(response.body, updated, true);
            }
            Log.w("DalvolinData", getCategory() + " download, status " + response.status);
        } catch (IOException | RuntimeException e) {
            Log.w("DalvolinData", getCategory() + " download failed: " + e);
        }
        // With no kept copy the result is null, which isValid and the AccelContext methods treat
        // as no data.
        return kept == null ? null : new LoadResult(kept, false, false);
    }

    boolean isValid(LoadResult result) {
        return result != null && result.data != null && result.data.length > 0;
    }

    /**
     * Keeps the result and tells the callback.
     */
    void notifyResult(LoadResult result) {
        // Stored before the callback runs, so a callback that calls getResult sees this load's
        // result.
        this.result = result;
        if (callback != null) {
            callback.onCompleted();
        }
    }

    protected void onLoaded(LoadResult result) {
    }

    /**
     * Loads on this thread when sync, else on the shared executor; a non-null callback replaces
     * the one given at construction.
     */
    void start(DownloadCallback callback, boolean sync) {
        if (callback != null) {
            this.callback = callback;
        }
        Runnable load = new Runnable() {
            @Override
            public void run() {
                LoadResult loaded = doInBackground();
                onLoaded(loaded);
                notifyResult(loaded);
            }
        };
        if (sync) {
            load.run();
        } else {
            // The callback then runs on an executor thread.
            ConfigHolder.runAsync(load);
        }
    }

    LoadResult getResult() {
        return result;
    }
}
