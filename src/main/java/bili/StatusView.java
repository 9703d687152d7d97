package bili;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading and error states of a list screen, shown in the given container above the list: a
 * spinner while loading, a tap-to-retry text on error, nothing once the content is there. The
 * tips view is shown only with the content.
 */
public class StatusView {

    private final LinearLayout container;
    private final View tips;
    private final ProgressBar progress;
    private final TextView errorText;

    public StatusView(Context context, LinearLayout container, View tips) {
        this.container = container;
        this.tips = tips;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorText.setPadding(pad, pad, pad, pad);
        errorText.setText("加载失败，点击重试");
        container.setGravity(Gravity.CENTER);
        container.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(errorText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showLoading() {
        container.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        setTipsVisibility(View.GONE);
    }

    public void showContent() {
        container.setVisibility(View.GONE);
        setTipsVisibility(View.VISIBLE);
    }

    public void showError(View.OnClickListener retryListener) {
        container.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("加载失败，点击重试");
        errorText.setOnClickListener(retryListener);
        setTipsVisibility(View.GONE);
    }

    /**
     * No content: text stands where the list would be, not tappable; hideTips hides the tips view
     * with it.
     */
    public void showEmpty(String text, boolean hideTips) {
        container.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(text);
        errorText.setOnClickListener(null);
        setTipsVisibility(hideTips ? View.GONE : View.VISIBLE);
    }

    private void setTipsVisibility(int visibility) {
        if (tips != null) {
            tips.setVisibility(visibility);
        }
    }
}
