/*
 * Builds the default node for each node type: HTTPS on port 443, with HR and DRONE on separate
 * host names. HostPort is a plain immutable host and port pair.
 */
package app.accel.data;

/**
 * Default accel hosts. The accel server's real hosts are not in the tree: these are placeholders.
 */
public class HostConfig {
    public enum NodeType {
        HR, DRONE
    }

    public static AccelNode createNode(NodeType type) {
        return new AccelNode("https", type == NodeType.HR ? "hr.accel.example" : "drone.accel.example", 443);
    }

    public static class HostPort {
        public final String host;
        public final int port;

        public HostPort(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }
}
