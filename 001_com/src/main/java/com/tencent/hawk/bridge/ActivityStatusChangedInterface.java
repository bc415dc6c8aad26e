package com.tencent.hawk.bridge;

/**
 * Told when the app goes to the background and comes back to the foreground.
 */
public interface ActivityStatusChangedInterface {
    void backgroud();

    void foreground();
}
