/*
 * Uploads a user's accelerator info payload as a POST to /api/v1/<appId>/users/<userId>/gameAccel.
 * It runs on the shared executor from ConfigHolder with a retry count of 3 and logs the result.
 */
package app.accel.data;

import app.accel.Logger;
import app.accel.config.ConfigHolder;
import app.http.HttpClient2;

public class AccelInfoUploader extends ApiRequest {
    private final String userId;

    AccelInfoUploader(DefaultServerConfig cfg, Credentials cred, byte[] payload) {
        super(cfg, cred, HttpClient2.HttpMethod.POST, payload);
        // The user id is captured from the credentials here, and getPath uses it to build the URL.
        this.userId = cred.userId;
    }

    public static void uploadAccelInfo(DefaultServerConfig cfg, Credentials cred, byte[] payload) {
        new AccelInfoUploader(cfg, cred, payload).execute(ConfigHolder.getExecutor());
    }

    @Override
    protected void onResult(Result r) {
        super.onResult(r);
        Logger.info("AcmeData", String.format("[Accel-Info] upload user accel-info result = %s", r));
    }

    @Override
    protected String getPath() {
        return "/api/v1/" + ApiConfig.appId + "/users/" + userId + "/gameAccel";
    }

    @Override
    protected int getRetryCount() {
        return 3;
    }

    @Override
    protected String getHost() {
        return "https";
    }
}
