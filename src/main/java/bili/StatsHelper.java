package bili;

import android.view.View;

/**
 * Reports the side menu's exposure: once when its view is built (init) and again each time the
 * menu becomes visible. Nothing is reported for a menu whose view is gone.
 */
public class StatsHelper {
    private final View root;

    public StatsHelper(View root) {
        this.root = root;
    }

    public void init() {
        report();
    }

    public void onVisible() {
        report();
    }

    private void report() {
        if (root != null) {
            AccountStatisticsReporter.reportExtEventAsync("show", "nzwl.sidebar", "0", null);
        }
    }
}
