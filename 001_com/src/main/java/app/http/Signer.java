package app.http;

/**
 * Signs requests of a server config; no request signs yet.
 */
public interface Signer {
}
