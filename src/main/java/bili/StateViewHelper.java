package bili;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The loading, error and empty states of a page: while one shows, the state area (a layout of the
 * page) holds a spinner or a message and the page's content views are hidden; showContent puts the
 * content back. An error or empty message with a retry action runs it when tapped.
 */
public class StateViewHelper {
    private final ViewGroup stateLayout;
    private final List<View> contentViews;
    private ProgressBar progressView;
    private TextView messageView;
    private View.OnClickListener retryListener;

    public StateViewHelper(Context context, ViewGroup stateLayout, View contentView) {
        this(context, stateLayout, contentView == null ? Collections.<View>emptyList()
                : Collections.singletonList(contentView));
    }

    public StateViewHelper(Context context, ViewGroup stateLayout, List<View> contentViews) {
        this.stateLayout = stateLayout;
        this.contentViews = new ArrayList<>();
        for (View view : contentViews) {
            if (view != null && view != stateLayout) {
                this.contentViews.add(view);
            }
        }
        if (stateLayout != null) {
            progressView = new ProgressBar(context);
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            messageView.setOnClickListener(v -> {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            });
            if (stateLayout instanceof LinearLayout) {
                ((LinearLayout) stateLayout).setGravity(Gravity.CENTER);
            }
            stateLayout.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            stateLayout.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** What a tap on the message does from now on; null makes it do nothing. */
    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        showState(true, null);
    }

    /** The spinner with a message under it. */
    public void showLoading(String message) {
        showState(true, message);
    }

    public void setBackgroundResource(int resId) {
        if (stateLayout != null) {
            stateLayout.setBackgroundResource(resId);
        }
    }

    public void showContent() {
        if (stateLayout != null) {
            stateLayout.setVisibility(View.GONE);
        }
        for (View view : contentViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** The load failed; retry, when given, runs on a tap. */
    public void showError(View.OnClickListener retry) {
        retryListener = retry;
        showState(false, retry != null ? "加载失败，点击重试" : "加载失败");
    }

    public void showEmpty() {
        retryListener = null;
        showState(false, "暂无内容");
    }

    /** Nothing to show; retry runs on a tap. */
    public void showEmpty(final Runnable retry) {
        retryListener = retry == null ? null : v -> retry.run();
        showState(false, "暂无内容");
    }

    public void showMessage(String message) {
        showState(false, message);
    }

    /** A message with an action: its text under the message, the action runs on a tap. */
    public void showMessage(String message, String actionText, View.OnClickListener action) {
        retryListener = action;
        showState(false, TextUtils.isEmpty(actionText) ? message : message + "\n" + actionText);
    }

    public void showMessage(String message, String actionText, final Runnable action) {
        showMessage(message, actionText, action == null ? null : (View.OnClickListener) v -> action.run());
    }

    /**
     * The empty state that a tab's config gives: its text "t" and, when it has a "button"
     * function, the button's name, the function running on a tap.
     */
    public void showConfig(JSONObject config) {
        final JSONObject button = config.optJSONObject("button");
        String name = button == null ? null : new HomePageFunction(button).name;
        showMessage(config.optString("t"), name, button == null ? null
                : (View.OnClickListener) v -> ButtonRegistry.handleFunction(v.getContext(), button));
    }

    public boolean isContentShown() {
        return stateLayout == null || stateLayout.getVisibility() != View.VISIBLE;
    }

    public void setBottomMargin(int bottomMargin) {
        if (stateLayout != null && stateLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams()).bottomMargin = bottomMargin;
            stateLayout.requestLayout();
        }
    }

    public void setTopMargin(int topMargin) {
        if (stateLayout != null && stateLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams()).topMargin = topMargin;
            stateLayout.requestLayout();
        }
    }

    private void showState(boolean loading, String message) {
        for (View view : contentViews) {
            view.setVisibility(View.GONE);
        }
        if (stateLayout == null) {
            return;
        }
        stateLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setVisibility(loading && message == null ? View.GONE : View.VISIBLE);
        messageView.setText(message);
    }
}
