/*
 * Switches a page region between loading, empty or error, and hidden states, in one of two modes
 * fixed at construction. In direct mode, setupEmptyContainer finds or inflates the tagged empty
 * container under the root and binds the loading and empty-state views inside it; the show calls
 * then toggle their visibility and the loading animation. In delegate mode the public show, hide
 * and background calls are forwarded to a PageStateHelper, and the bound view fields are never
 * filled. showError builds its message with buildEmptyState, and backgroundResId is kept so it can
 * be re-applied to the delegate after each shown state.
 */
package com.tencent.gamehelper.cfip;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.StringRes;
import bili.LayoutIds;

import butterknife.BindView;
import butterknife.ButterKnife;
import bili.ViewIds3;

public class CFPageHelper {
    protected final View rootView;
    private Context context;
    @BindView(ViewIds3.empty_state_view)
    protected EmptyStateView emptyStateView;
    @BindView(ViewIds3.loading_state_container)
    protected ViewGroup loadingStateContainerView;
    @BindView(ViewIds3.loading_state_text)
    protected TextView loadingStateTextView;
    @BindView(ViewIds3.loading_anim)
    protected ImageView loadingAnimView;
    protected ViewGroup emptyContainerView;
    private PageStateHelper delegateHelper;
    /**
     * Chosen once in the constructors; the single-argument constructor leaves it false, so that
     * form always uses the direct views.
     */
    private boolean useDelegate = false;
    /**
     * -1 means no background; the value is stored even when nothing can be applied yet.
     */
    public int backgroundResId = -1;

    public CFPageHelper(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();
        // Direct mode with no top margin.
        setupEmptyContainer(rootView, 0);
    }

    public CFPageHelper(View rootView, boolean usePageStateHelper) {
        this(rootView, usePageStateHelper, 0);
    }

    public CFPageHelper(View rootView, boolean usePageStateHelper, int topMargin) {
        this.rootView = rootView;
        context = rootView.getContext();
        useDelegate = usePageStateHelper;
        if (usePageStateHelper) {
            // No inflation happens in this branch, so the root must already hold a view tagged
            // "tag:empty_container_view"; PageStateHelper clears it and takes it over.
            delegateHelper = new PageStateHelper(rootView);
        } else {
            setupEmptyContainer(rootView, topMargin);
        }
    }

    /**
     * 在根布局中初始化空白布局
     */
    private void setupEmptyContainer(View rootView, int topMargin) {
        // An existing tagged container is reused as is, so its margin and visibility are left
        // untouched and topMargin only takes effect when the layout is inflated here.
        emptyContainerView = rootView.findViewWithTag("tag:empty_container_view");
        if (emptyContainerView == null) {
            // Inflating with attach set to true adds the container as a child of rootView, which
            // therefore must be a ViewGroup.
            LayoutInflater.from(rootView.getContext()).inflate(LayoutIds.layout_empty_container, (ViewGroup) rootView, true);
            emptyContainerView = rootView.findViewWithTag("tag:empty_container_view");
            ((ViewGroup.MarginLayoutParams) emptyContainerView.getLayoutParams()).topMargin = topMargin;
            // The cast above needs margin layout params from the root's layout type; setting the
            // same params again makes the view pick up the changed top margin.
            emptyContainerView.setLayoutParams(emptyContainerView.getLayoutParams());
            // ButterKnife looks up CFPageHelper_ViewBinding and fills the four @BindView fields
            // from views inside the container, so those ids must exist in that layout.
            ButterKnife.bind(this, emptyContainerView);
            // A freshly inflated container starts hidden until a show call.
            emptyContainerView.setVisibility(View.GONE);
        } else {
            ButterKnife.bind(this, emptyContainerView);
        }
    }

    /**
     * 根据错误码生成默认的页面状态
     *
     * @param errorCode 错误码
     */
    protected EmptyStateView.EmptyStateInfo buildEmptyState(int errorCode, String tips) {
        // Non-empty tips win over the code: showError(-5, "Server busy") shows that text with a
        // retry ("重试") button.
        if (!TextUtils.isEmpty(tips)) {
            return new EmptyStateView.EmptyStateInfo.Builder().setTitle(tips).setButtonText("重试").build();
        }
        // Case order does not affect matching: 0 gives the "no data yet, stay tuned" title with a
        // refresh button, -5 gives the weak-network title, and any other code, such as 404, falls
        // to the default "content failed to load" title with retry.
        switch (errorCode) {
            case 0:
                return new EmptyStateView.EmptyStateInfo.Builder()
                        .setTitle("暂无数据，敬请期待")
                        .setButtonText("刷新")
                        .build();
            default:
                return new EmptyStateView.EmptyStateInfo.Builder()
                        .setTitle("内容加载失败")
                        .setButtonText("重试")
                        .build();
            case -5:
                return new EmptyStateView.EmptyStateInfo.Builder()
                        .setTitle("您的网络不太给力")
                        .setButtonText("重试")
                        .build();
        }
    }

    /**
     * 隐藏加载和空状态视图
     */
    public void hideContent() {
        // In delegate mode the direct view fields were never bound, so only the delegate is used.
        if (useDelegate) {
            delegateHelper.hide();
        } else {
            emptyContainerView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.GONE);
            loadingStateContainerView.setVisibility(View.GONE);
        }
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        if (useDelegate) {
            if (delegateHelper != null) {
                delegateHelper.setBackgroundResId(backgroundResId);
            }
        } else {
            // In direct mode the resource is applied at once; -1 or a missing container leaves the
            // current background.
            if (emptyContainerView != null && -1 != backgroundResId) {
                emptyContainerView.setBackgroundResource(backgroundResId);
            }
        }
    }

    /**
     * 显示空状态页
     *
     * @param state {@link EmptyStateView.EmptyStateInfo}
     */
    protected void showEmptyState(EmptyStateView.EmptyStateInfo state) {
        // showError calls this only in direct mode: it shows the container, swaps the loading view
        // for the empty-state view and hands it the info to render.
        emptyContainerView.setVisibility(View.VISIBLE);
        loadingStateContainerView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
        emptyStateView.setState(state);
        // Stops the loading animation and rewinds it to its first frame so the next showLoading
        // restarts from the beginning; a non-animated drawable is left alone.
        Drawable drawable = loadingAnimView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    /**
     * 显示加载提示
     */
    public void showLoading() {
        // Uses the common loading string resource as the message.
        showLoadingMessage(context.getString(StringRes.common_loading));
    }

    /**
     * 显示加载提示
     */
    public void showLoadingMessage(String message) {
        if (useDelegate) {
            delegateHelper.showLoadingMessage(message);
            // Re-applies the stored background after the delegate shows loading; PageStateHelper
            // skips -1.
            delegateHelper.setBackgroundResId(backgroundResId);
        } else {
            emptyContainerView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
            loadingStateContainerView.setVisibility(View.VISIBLE);
            loadingStateTextView.setText(message);
            // The animation runs only when the loading image's drawable is an AnimationDrawable.
            Drawable drawable = loadingAnimView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        }
    }

    /**
     * 显示错误状态
     *
     * @param errCode 错误码，决定显示的文案
     */
    public void showError(int errCode, String tips) {
        EmptyStateView.EmptyStateInfo state = buildEmptyState(errCode, tips);
        // The Builder copy constructor produces a new EmptyStateInfo with the same title, button
        // text and listener, and that copy is what gets shown.
        EmptyStateView.EmptyStateInfo copyState = new EmptyStateView.EmptyStateInfo.Builder(state).build();
        if (useDelegate) {
            delegateHelper.showState(copyState);
            delegateHelper.setBackgroundResId(backgroundResId);
        } else {
            showEmptyState(copyState);
        }
    }
}
