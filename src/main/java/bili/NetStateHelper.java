package bili;

import android.app.Activity;
import android.view.View;

/**
 * The network states of a page that loads from the server: the loading layout while a load runs,
 * the network-error view when it failed (a tap on it retries), neither once the content is there.
 */
public class NetStateHelper {
    private final View loadingLayout;
    private final View networkErrorView;

    public NetStateHelper(Activity activity, View loadingLayout, View networkErrorView) {
        this.loadingLayout = loadingLayout;
        this.networkErrorView = networkErrorView;
    }

    public void showLoading() {
        setVisible(loadingLayout, true);
        setVisible(networkErrorView, false);
    }

    public void showContent() {
        setVisible(loadingLayout, false);
        setVisible(networkErrorView, false);
    }

    /** The load failed; retry runs when the error view is tapped. */
    public void showNetError(View.OnClickListener retry) {
        setVisible(loadingLayout, false);
        setVisible(networkErrorView, true);
        if (networkErrorView != null) {
            networkErrorView.setOnClickListener(retry);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
