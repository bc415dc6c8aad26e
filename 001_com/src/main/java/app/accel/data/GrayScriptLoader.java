/*
 * Loads gray scripts through ScriptDownloader, kept apart from regular scripts by their own
 * directory and cache key, both derived from gameLevel. createPlain runs loadSync without a
 * callback and returns the result. createAndLoad applies the local copy and returns the loader
 * with its callback attached.
 */
package app.accel.data;

public class GrayScriptLoader extends ScriptDownloader {

    public GrayScriptLoader(
            ResourceTask.ConfigOption option,
            ResourceTask.DownloadCallback callback,
            int n
    ) {
        super(option, callback, n);
    }

    public static LoadResult createPlain(ResourceTask.ConfigOption option, int gameLevel) {
        final GrayScriptLoader loader = new GrayScriptLoader(option, null, gameLevel);
        return loader.loadSync();
    }

    public static GrayScriptLoader createAndLoad(ResourceTask.ConfigOption option, int gameLevel, ResourceTask.DownloadCallback callback) {
        final GrayScriptLoader loader = new GrayScriptLoader(option, callback, gameLevel);
        final LoadResult result = loader.loadLocal();
        loader.applyResult(result);
        return loader;
    }

    @Override
    protected String getScriptDirName() {
        // For example, gameLevel 3 yields the directory name gray_scripts_3.
        return String.format("gray_scripts_%s", gameLevel);
    }

    @Override
    protected String getCacheKey() {
        // The _gray suffix keeps this cache entry apart from the parent's key.
        return String.format("%s_gray", super.getCacheKey());
    }

}
