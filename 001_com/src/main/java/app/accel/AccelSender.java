/*
 * The calls that hand HTTP results, addresses, byte data and key-value text over to the engine;
 * implementations live elsewhere.
 */
package app.accel;

/**
 * The Java side of the accel engine's sink: what the data and HTTP code hands to the engine.
 */
public interface AccelSender {
    void onHttpResponse(int callbackId, int status, String body);

    void sendAddress(int protocol, String host, int port);

    void sendBytes(int type, String key, byte[] data);

    void send(String key, String value);

    void send(int type, String key, String value);
}
