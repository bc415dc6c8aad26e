/*
 * ResourceTask for the node list, fetched from category nodes at version v1 and kept under store
 * name nodes. AccelNodeInfo wraps the bytes that a load produced without parsing them.
 */
package app.accel.data;

/**
 * The list of accel nodes.
 */
public class NodeInfoDownloader extends ResourceTask {

    /**
     * The node list as the server sends it (JSON).
     */
    public static class AccelNodeInfo {
        public final byte[] data;

        public AccelNodeInfo(byte[] data) {
            this.data = data;
        }

        static AccelNodeInfo of(LoadResult result) {
            // Null when there was no result or no data, so callers only have one null case to
            // handle.
            return result == null || result.data == null ? null : new AccelNodeInfo(result.data);
        }

        @Override
        public String toString() {
            return new String(data);
        }
    }

    public NodeInfoDownloader(ConfigOption option, DownloadCallback callback) {
        super(option, callback);
    }

    @Override
    protected String getVersion() {
        return "v1";
    }

    @Override
    protected String getCategory() {
        return "nodes";
    }

    @Override
    protected String getStoreName() {
        return "nodes";
    }
}
