package bili;

/**
 * Reports the taps on the work editor's tools (insert image, text style, insert video) and on its
 * publish button.
 */
public class EditorTracker {
    private static final String MODULE = "540";

    public static void reportImageClick() {
        EventTracker.report(MODULE, "22801");
    }

    public static void reportStyleClick() {
        EventTracker.report(MODULE, "22802");
    }

    public static void reportVideoClick() {
        EventTracker.report(MODULE, "22803");
    }

    public static void reportPublishClick() {
        EventTracker.report(MODULE, "22804");
    }
}
