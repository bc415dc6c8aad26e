/*
 * Lets each answer type parse its own JSON body, so a caller can fill any of them the same way.
 */
package com.syrotro.gcloud.msdk.popup.network.bean;

/** A server answer that fills itself from the JSON body. */
public interface IJsonHandler {
    void parse(String json);
}
