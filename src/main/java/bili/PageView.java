/*
 * View contract extending DataWriter with setters for mode, progress, title and visibility, plus
 * hooks for dialogs, messages, clearing, item binding and listeners.
 */
package bili;

public interface PageView extends DataWriter {
    void setMode(int i);

    void setProgress(int i);

    void setTitle(String str);

    void setVisible(boolean visible);

    void showDialog(ErrorInfo errorInfo);

    void showMessage(MessageHandler handler);

    void clear();

    void bindItem(ResponseHead responseHead);

    void setListener(EventInfo eventInfo);
}
