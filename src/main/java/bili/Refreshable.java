package bili;

/**
 * A moment page that can be asked to load its list again from the top.
 */
public interface Refreshable {
    void refresh();
}
