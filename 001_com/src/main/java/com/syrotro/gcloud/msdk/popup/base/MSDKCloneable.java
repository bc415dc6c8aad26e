/*
 * Declares a typed clone, so callers get a copy without a cast.
 */
package com.syrotro.gcloud.msdk.popup.base;

/**
 * A pop-up object that gives a copy of itself.
 */
public interface MSDKCloneable<T> {
    T clone();
}
