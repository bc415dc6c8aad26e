package app.http;

import java.io.IOException;

/**
 * A request that failed while it was being built or sent.
 */
public class AbortException extends IOException {
}
