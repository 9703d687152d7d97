package bili;

/**
 * Loads a message list anew when the user pulls it down: startLoad when the refresh begins,
 * finishLoad once the list's load has ended.
 */
public interface PageLoader {
    void startLoad();

    void finishLoad();
}
