/*
 * Keeps the raw bytes that DataPackage delivers to onData and supplies a fixed signing key through
 * getKey. getData returns null until onData has run.
 */
package app.accel.data;

/**
 * 脚本包。
 */
public class ScriptBundle extends DataPackage {

    private byte[] data;

    @Override
    protected void onData(byte[] data) {
        this.data = data;
    }

    @Override
    protected String getKey() {
        return SIGNING_KEY;
    }

    private static final String SIGNING_KEY = "com.example.gamemaster.script";

    public byte[] getData() {
        return this.data;
    }

}
