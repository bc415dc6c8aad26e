/*
 * Ties one game level and one ConfigOption to the level's script, its gray script and the node
 * list. The start methods build a fresh task with the callback and return it, so the caller can
 * later pass it to the matching read method. The load methods build a task with no callback and
 * return only the copy kept on disk, without a request. Each method returns null when there is no
 * result.
 */
package app.accel.data;

/**
 * The accel data of one game level: starts the script, gray script and node downloads, and reads
 * what they or earlier runs left.
 */
public class AccelContext {
    private final ResourceTask.ConfigOption option;
    private final int gameLevel;

    public AccelContext(ResourceTask.ConfigOption option, int gameLevel) {
        this.option = option;
        this.gameLevel = gameLevel;
    }

    public ScriptDownloader startScriptDownload(ResourceTask.DownloadCallback callback) {
        ScriptDownloader downloader = new ScriptDownloader(option, callback, gameLevel);
        // A null argument keeps the callback given to the constructor. false queues the load on
        // the shared executor, so this returns before the download ends.
        downloader.start(null, false);
        return downloader;
    }

    public GrayScriptLoader startGrayScriptDownload(ResourceTask.DownloadCallback callback) {
        GrayScriptLoader loader = GrayScriptLoader.createAndLoad(option, gameLevel, callback);
        loader.start(null, false);
        return loader;
    }

    public NodeInfoDownloader startNodeDownload(ResourceTask.DownloadCallback callback) {
        NodeInfoDownloader downloader = new NodeInfoDownloader(option, callback);
        downloader.start(null, false);
        return downloader;
    }

    private static byte[] dataOf(ResourceTask.LoadResult result) {
        return result == null ? null : result.data;
    }

    public byte[] loadScript() {
        return dataOf(new ScriptDownloader(option, null, gameLevel).loadLocal());
    }

    public byte[] loadGrayScript() {
        return dataOf(new GrayScriptLoader(option, null, gameLevel).loadLocal());
    }

    public NodeInfoDownloader.AccelNodeInfo loadNodeInfo() {
        return NodeInfoDownloader.AccelNodeInfo.of(new NodeInfoDownloader(option, null).loadLocal());
    }

    /**
     * Null until the task's background load has finished and stored its result.
     */
    public byte[] readScript(ScriptDownloader downloader) {
        return dataOf(downloader.getResult());
    }

    public byte[] readGrayScript(GrayScriptLoader loader) {
        return dataOf(loader.getResult());
    }

    public NodeInfoDownloader.AccelNodeInfo readNodeInfo(NodeInfoDownloader downloader) {
        return NodeInfoDownloader.AccelNodeInfo.of(downloader.getResult());
    }
}
