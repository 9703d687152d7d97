package bili;

/**
 * Counts taps on the settings entry of the user's own home page header.
 */
public class ClickReporter {
    public static final ClickReporter instance = new ClickReporter();

    private ClickReporter() {
    }

    public void report() {
        Analytics.reportEvent("home_page_setting_click");
    }
}
