// Stand-in for the X5 web view SDK's ConsoleMessage (com.tencent.smtt.export.external.interfaces),
// which is not available here: one console line of the page, taken from the system WebView's.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage {

    public enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    private final android.webkit.ConsoleMessage message;

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }

    public String message() {
        return message.message();
    }

    public String sourceId() {
        return message.sourceId();
    }

    public int lineNumber() {
        return message.lineNumber();
    }

    public MessageLevel messageLevel() {
        return MessageLevel.valueOf(message.messageLevel().name());
    }
}
