package bili;

/**
 * A list's load listener that keeps state of its own about the loaded pages, which a pull to
 * refresh clears (reset) before the list loads again from the first page.
 */
public interface RefreshablePageHandler extends LoadListener {
    void reset();
}
