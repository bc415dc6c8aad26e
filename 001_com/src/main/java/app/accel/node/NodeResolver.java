/*
 * Picks the HR and drone nodes from an AccelConfig; when the config returns null, it builds a
 * default node of that type with HostConfig.createNode.
 */
package app.accel.node;

import app.accel.data.AccelConfig;
import app.accel.data.AccelNode;
import app.accel.data.HostConfig;

public class NodeResolver {
    public static AccelNode getHrNode(AccelConfig config) {
        AccelNode node = config.getHrNode();
        if (node == null) {
            node = HostConfig.createNode(HostConfig.NodeType.HR);
        }
        return node;
    }

    public static AccelNode getDroneNode(AccelConfig config) {
        AccelNode node = config.getDroneNode();
        if (node == null) {
            node = HostConfig.createNode(HostConfig.NodeType.DRONE);
        }
        return node;
    }
}
