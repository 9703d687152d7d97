package bili;

/** Holds the listener that MainApplication sets to hear of the image loader's downloads. */
public class ImageMonitor {
    private static final ImageMonitor INSTANCE = new ImageMonitor();

    private volatile ImageListener listener;

    public static ImageMonitor getInstance() {
        return INSTANCE;
    }

    /** Replaces the listener; null stops the reports. */
    public void setListener(ImageListener listener) {
        this.listener = listener;
    }
}
