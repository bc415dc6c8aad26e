/* Stand-in for the web-kernel SDK's WebResourceError: the system's load error. */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
