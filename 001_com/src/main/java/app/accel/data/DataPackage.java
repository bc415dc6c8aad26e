/*
 * An abstract receiver: subclasses supply a key and handle the raw data bytes.
 */
package app.accel.data;

/**
 * A data package that is handed over by its signing key.
 */
public abstract class DataPackage {
    protected abstract void onData(byte[] data);

    protected abstract String getKey();
}
