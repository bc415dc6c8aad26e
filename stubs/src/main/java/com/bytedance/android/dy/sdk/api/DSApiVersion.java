/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): marks a facade method with its API version.
 */
package com.bytedance.android.dy.sdk.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DSApiVersion {
    int value();
}
