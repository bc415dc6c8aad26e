/* Stand-in for the web-kernel SDK's ConsoleMessage: the system's page console line. */
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    int lineNumber();

    String sourceId();
}
