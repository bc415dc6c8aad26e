/*
 * ResourceTask for one level's script. With gameLevel 3 the category is scripts_3, the version is
 * script and the store name is scripts_3/script, so each level keeps its own copy.
 */
package app.accel.data;

/**
 * The accel Lua script of one game level.
 */
public class ScriptDownloader extends ResourceTask {
    protected int gameLevel;

    public ScriptDownloader(ConfigOption option, DownloadCallback callback, int gameLevel) {
        super(option, callback);
        this.gameLevel = gameLevel;
    }

    LoadResult loadSync() {
        // Unlike start, this runs on the caller's thread and skips onLoaded and the callback.
        LoadResult result = doInBackground();
        applyResult(result);
        return result;
    }

    /**
     * Takes a result as this loader's own, without telling the callback.
     */
    void applyResult(LoadResult result) {
        // A null result leaves the previous one in place.
        if (result != null) {
            this.result = result;
        }
    }

    protected String getScriptDirName() {
        return String.format("scripts_%s", gameLevel);
    }

    protected String getCacheKey() {
        return "script";
    }

    @Override
    protected String getVersion() {
        return getCacheKey();
    }

    @Override
    protected String getCategory() {
        return getScriptDirName();
    }

    @Override
    protected String getStoreName() {
        return getScriptDirName() + "/" + getCacheKey();
    }
}
