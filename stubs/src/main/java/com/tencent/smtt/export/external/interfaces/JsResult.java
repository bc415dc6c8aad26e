/* Stand-in for the web-kernel SDK's JsResult (com.tencent.smtt.export.external.interfaces): the system's answer to a page dialog. */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
