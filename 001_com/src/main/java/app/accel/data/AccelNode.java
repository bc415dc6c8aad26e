package app.accel.data;

/**
 * One accel server endpoint; address is where requests go, the host itself unless set otherwise.
 */
public class AccelNode {
    public final String protocol;
    public final String host;
    public final String address;
    public final int port;

    public AccelNode(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.address = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return protocol + "://" + address + ":" + port;
    }
}
