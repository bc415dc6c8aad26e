/*
 * An immutable pair of optional nodes, one HR and one drone. The getters return exactly what the
 * constructor received, null included.
 */
package app.accel.data;

/**
 * The accel nodes that the game sets; a null node means the default one of HostConfig.
 */
public class AccelConfig {
    private final AccelNode hrNode;
    private final AccelNode droneNode;

    public AccelConfig(AccelNode hrNode, AccelNode droneNode) {
        this.hrNode = hrNode;
        this.droneNode = droneNode;
    }

    public AccelNode getHrNode() {
        return hrNode;
    }

    public AccelNode getDroneNode() {
        return droneNode;
    }
}
