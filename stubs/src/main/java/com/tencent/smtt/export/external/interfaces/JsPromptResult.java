/* Stand-in for the web-kernel SDK's JsPromptResult: the system's answer to a page prompt(). */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
