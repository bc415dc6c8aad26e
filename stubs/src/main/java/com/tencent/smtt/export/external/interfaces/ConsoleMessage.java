/* Stand-in for the web-kernel SDK's ConsoleMessage: the system's page console line. */
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    enum MessageLevel { TIP, LOG, WARNING, ERROR, DEBUG }

    MessageLevel messageLevel();

    String message();

    int lineNumber();

    String sourceId();
}
