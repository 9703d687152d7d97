package bili;

/**
 * A chat page that can be shown as one of several pages; it is told when it becomes the active one.
 */
public interface ChatPageCallback extends ChatPanel {
    void setPageActive(boolean active);
}
