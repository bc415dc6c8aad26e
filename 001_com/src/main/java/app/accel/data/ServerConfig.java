/*
 * Groups the app id, secret, endpoint node and signer used to reach the API server, all fixed at
 * construction. The DefaultServerConfig subclass substitutes the HR node for a null endpoint.
 */
package app.accel.data;

import app.http.Signer;

public class ServerConfig {

    public final String appId;
    public final String appSecret;
    public final AccelNode endpoint;
    public final Signer signer;

    public ServerConfig(String appId, String appSecret, AccelNode endpoint, Signer signer) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.endpoint = endpoint;
        this.signer = signer;
    }
}
