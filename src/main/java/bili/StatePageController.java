package bili;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.cfip.EmptyStateView;

/**
 * Shows a page's loading and empty states in a container laid over its content: the state is an
 * EmptyStateView with a title and, for an empty state, a button. hide gives the page back to its
 * content (when one was given).
 */
public class StatePageController {
    private final ViewGroup container;
    private final View contentView;
    private final EmptyStateView stateView;

    public StatePageController(Context context, ViewGroup container, View contentView) {
        this.container = container;
        this.contentView = contentView;
        stateView = new EmptyStateView(context);
        container.addView(stateView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoading(String message) {
        show(new EmptyStateView.EmptyStateInfo.Builder().setTitle(message).build());
    }

    /** The button shows only with both a text and a listener. */
    public void showEmpty(String tip, String buttonText, View.OnClickListener listener) {
        EmptyStateView.EmptyStateInfo.Builder builder = new EmptyStateView.EmptyStateInfo.Builder()
                .setTitle(tip).setButtonText(buttonText);
        builder.clickListener = listener;
        show(builder.build());
    }

    public void hide() {
        container.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setBackgroundResource(int resId) {
        container.setBackgroundResource(resId);
    }

    private void show(EmptyStateView.EmptyStateInfo state) {
        stateView.setState(state);
        container.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }
}
