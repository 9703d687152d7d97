/*
 * Runs a live comment bar with a comment entry, an edit box with a submit button, a like button
 * with counters, an on/off toggle and a list of rolling comments. Incoming comments are appended
 * to a shared queue by addComments, and the adapter mirrors that queue. showCommentList posts
 * autoHideTask on a fresh Handler. Every 1.5 s that task drops the oldest comment while more than
 * three remain, asks the listener for more once seven or fewer are left, and hides the list after
 * four quiet ticks. A global-layout listener watches for the soft keyboard and swaps the bar's
 * controls. User actions go out through CommentListener, and an optional CommentInfo can block
 * likes and typing.
 */
package com.tencent.gamehelper.ui.comment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bili.CommentInfo;
import bili.CommentListController;
import bili.KeyboardUtil;
import bili.LayoutIds;
import bili.LiveCommentSwitch;
import bili.StringRes;
import bili.StyleableAttrs;
import bili.NetworkUtil2;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.view.SlideDisableListView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论栏视图
 */
public class CommentView extends FrameLayout {
    /**
     * True while an auto-hide cycle owns the list; addComments starts a new cycle only when this
     * is false and canShow is true.
     */
    private boolean panelVisible;
    /**
     * Whether the list is currently shown; the toggle click branches on this rather than on the
     * stored switch state.
     */
    private boolean listVisible;
    private boolean liked;
    /**
     * Gates automatic display in addComments; cleared by the toggle, by a scrollable controller
     * and by initToggleState when comments are stored as closed.
     */
    private boolean canShow = true;
    /**
     * Read wherever the toggle's visibility is decided; nothing shown here changes it.
     */
    private boolean toggleEnabled = true;
    /**
     * Queue shared with autoHideTask, which consumes from the front; the adapter is handed this
     * same list after every change.
     */
    private List<LiveComment> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private CommentListener listener;
    private LiveCommentSwitch toggleState;

    @BindView(ViewIds3.root_view)
    View mRootView;
    @BindView(ViewIds3.shadow)
    View mShadow;
    @BindView(ViewIds3.iv_comment)
    public ImageView ivComment;
    @BindView(ViewIds3.comment_list)
    SlideDisableListView mSlideDisableListView;
    @BindView(ViewIds3.tv_comment_amount)
    public TextView mTvCommentAmount;
    @BindView(ViewIds3.tv_thumb_up_amount)
    TextView mTvThumbUpAmount;
    @BindView(ViewIds3.btn_submit)
    public Button mBtnSubmit;
    @BindView(ViewIds3.et_comment)
    public EditText mEditText;
    @BindView(ViewIds3.iv_good_up)
    ImageView mIvGoodUp;
    @BindView(ViewIds3.comment_view)
    LinearLayout mCommentView;
    @BindView(ViewIds3.comment_toggle)
    ImageButton mCommentToggle;
    /**
     * Null until the list is first shown; showCommentList replaces it on every call.
     */
    private Handler handler;

    /**
     * 自动隐藏评论条任务
     */
    Runnable autoHideTask = new Runnable() {
        // Counts ticks seen with three or fewer comments; it is reset only when the list hides, so
        // quiet ticks from an earlier stretch carry over.
        int tickCount;

        @Override
        public void run() {
            if (comments.size() > 0) {
                // Above three comments the oldest is dropped on each tick: with 9 queued, one tick
                // leaves 8 and the next leaves 7, which calls onLoadMore.
                if (comments.size() > 3) {
                    comments.remove(0);
                    adapter.replaceComments(comments);
                    if (comments.size() <= 7) {
                        // 剩余评论不多于 7 条时，通知加载更多
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                    handler.postDelayed(this, 1500);
                } else {
                    // With three or fewer left nothing is removed; the fourth such tick, about 6 s
                    // in, stops all pending posts and hides the list, clearing both flags so the
                    // next addComments can restart the cycle.
                    if (++tickCount > 3) {
                        tickCount = 0;
                        handler.removeCallbacksAndMessages(null);
                        mSlideDisableListView.setVisibility(View.GONE);

                        listVisible = false;
                        panelVisible = false;
                    } else {
                        handler.postDelayed(this, 1500);
                    }
                }
            } else {
                // An empty queue hides the list on the first tick without waiting.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    mSlideDisableListView.setVisibility(View.GONE);

                    listVisible = false;
                    panelVisible = false;
                }
            }
        }
    };

    /**
     * Callbacks out of the view: submitted text, a request for more comments, the new like state,
     * and a tap on the comment entry.
     */
    public interface CommentListener {
        void onSubmit(String comment);

        void onLoadMore();

        void onThumbUpChanged(boolean like);

        void onCommentClick();
    }

    /**
     * 键盘显示、隐藏监听器
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Each constructor stores the context before initViews, which inflates with it.
     */
    public CommentView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Only usable on API 21 and later, where FrameLayout has the four-argument constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * 设置点赞状态
     */
    private void setThumbUp(boolean thumbUp) {
        // Only records and redraws the state; unlike the click handler it neither notifies the
        // listener nor animates.
        liked = thumbUp;
        mIvGoodUp.setVisibility(View.VISIBLE);
        if (thumbUp) {
            // The icon is set through the skin manager by theme attribute, not by a fixed
            // drawable.
            SkinThemeManager.getInstance().addSkinView(mIvGoodUp, new int[]{StyleableAttrs.thumb_up_selected}, SkinSupportType.Src);
        } else {
            SkinThemeManager.getInstance().addSkinView(mIvGoodUp, new int[]{StyleableAttrs.thumb_up_normal}, SkinSupportType.Src);
        }
    }

    /**
     * 显示评论数
     */
    private void setCommentAmount(String amount) {
        mTvCommentAmount.setText(amount);
    }

    /**
     * 显示点赞数
     */
    private void setThumbUpAmount(String amount) {
        mTvThumbUpAmount.setText(amount);
    }

    /**
     * 点赞动画
     */
    private void showThumbUpAnimation() {
        // Forces the selected icon even though the click handler has already set it.
        SkinThemeManager.getInstance().addSkinView(mIvGoodUp, new int[]{StyleableAttrs.thumb_up_selected}, SkinSupportType.Src);

        // The floating copy starts at the like icon's screen left and at its top measured from the
        // root view's top, so it begins over the icon.
        Rect roomRect = new Rect();
        mRootView.getGlobalVisibleRect(roomRect);

        Rect gulRect = new Rect();
        mIvGoodUp.getGlobalVisibleRect(gulRect);

        int xpos = gulRect.left;
        int ypos = gulRect.top - roomRect.top;

        final View thumbUp = findViewById(ViewIds3.iv_thumb_up_anim);
        thumbUp.setVisibility(View.VISIBLE);


        // The animated icon's parent must be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) thumbUp.getLayoutParams();

        lps.leftMargin = xpos;
        lps.topMargin = ypos;

        thumbUp.setLayoutParams(lps);

        // Over 3 s the copy rises 500 px, drifts 400 px right and turns 45 degrees, all together.
        ObjectAnimator animator = ObjectAnimator.ofFloat(thumbUp, "y", ypos, ypos - 500);
        ObjectAnimator animatorx = ObjectAnimator.ofFloat(thumbUp, "x", xpos, xpos + 400);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(thumbUp, "rotation", 0f, 45f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animatorx).with(rotation);
        animatorSet.setDuration(3000);
        animatorSet.start();
        // Hides the floating copy again once the animation ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                thumbUp.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示评论列表
     */
    private void showCommentList() {
        // Marks a cycle as running and re-enables automatic display before scheduling.
        panelVisible = true;
        canShow = true;
        listVisible = true;
        mSlideDisableListView.setVisibility(View.VISIBLE);
        // Pending ticks on the old handler are cancelled before it is replaced, so only one
        // auto-hide chain runs; the first tick fires 1.5 s later.
        if (handler != null)
            handler.removeCallbacks(autoHideTask);
        handler = new Handler();
        if (autoHideTask != null)
            handler.postDelayed(autoHideTask, 1500);
    }

    private Context context;

    /**
     * A scrollable controller takes over: automatic showing is disabled and both list and toggle
     * are hidden; otherwise the toggle follows toggleEnabled. The keyboard listener also consults
     * this controller.
     */
    public void bindLiveController(CommentListController liveController) {
        this.liveController = liveController;
        if (liveController.isScrollable()) {
            canShow = false;
            mSlideDisableListView.setVisibility(View.GONE);
            mCommentToggle.setVisibility(View.GONE);
        } else {
            canShow = true;
            mCommentToggle.setVisibility(toggleEnabled ? View.VISIBLE : View.GONE);
        }
    }

    CommentListController liveController;

    //初始化控件
    private void initViews() {
        // Inflated without a parent and then added, so the layout root's own layout_ attributes
        // are not applied.
        View view = LayoutInflater.from(context).inflate(LayoutIds.view_comment, null);
        addView(view);
        // Binding has to come after addView, because the fields are found among this view's
        // children.
        ButterKnife.bind(this);

        mEditText.setOnClickListener(clickListener);
        mEditText.addTextChangedListener(textWatcher);
        mEditText.setOnTouchListener(touchListener);

        // Kept in a field so unregisterLayoutListener can remove this same instance.
        layoutListener = new KeyboardVisibilityListener(this);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        adapter = new CommentAdapter(context);
        mSlideDisableListView.setAdapter(adapter);
        // All four clickable controls share clickListener, which branches on the view id.
        findViewById(ViewIds3.iv_good_up).setOnClickListener(clickListener);
        findViewById(ViewIds3.comment_toggle).setOnClickListener(clickListener);
        findViewById(ViewIds3.comment_entry).setOnClickListener(clickListener);
        findViewById(ViewIds3.btn_submit).setOnClickListener(clickListener);
        // Runs last because it needs mCommentToggle already bound.
        initToggleState();
    }

    private void initToggleState() {
        canShow = false;
        toggleState = new LiveCommentSwitch();
        // canShow becomes the inverse of the stored closed flag; the toggle background is off when
        // closed and on when open.
        if (!(canShow = !toggleState.isCommentClosed())) {
            SkinThemeManager.getInstance().addSkinView(mCommentToggle, new int[]{StyleableAttrs.comment_toggle_off}, SkinSupportType.Background);
        } else {
            SkinThemeManager.getInstance().addSkinView(mCommentToggle, new int[]{StyleableAttrs.comment_toggle_on}, SkinSupportType.Background);
        }
    }


    private CommentInfo commentConfig;

    public void setCommentConfig(CommentInfo config) {
        this.commentConfig = config;
    }

    /**
     * Holds the comment view only weakly, so the observer's registration does not keep it
     * reachable.
     */
    private static class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<CommentView> viewRef;

        public KeyboardVisibilityListener(CommentView view) {
            this.viewRef = new WeakReference<CommentView>(view);
        }

        @Override
        public void onGlobalLayout() {
            if (viewRef != null) {
                CommentView view = viewRef.get();
                if (view != null) {
                    // Fires on every global layout of the root view, not only on keyboard changes,
                    // so each branch must be safe to repeat: a view it shows is not hidden again in
                    // the same pass (that asked for a new layout on every pass).
                    boolean scrollable = view.liveController != null && view.liveController.isScrollable();
                    // Keyboard up shows the shadow and submit and hides the toggle, entry and
                    // extra actions. Keyboard down reverses this, but the toggle returns only if
                    // it is enabled and no scrollable controller is bound.
                    if (view.isKeyboardShown(view.mRootView)) {
                        view.mShadow.setVisibility(View.VISIBLE);
                        view.mBtnSubmit.setVisibility(View.VISIBLE);
                        view.mCommentToggle.setVisibility(View.GONE);
                        view.findViewById(ViewIds3.comment_entry).setVisibility(View.GONE); //键盘弹出，隐藏"写评论..."
                        view.findViewById(ViewIds3.extra_action).setVisibility(View.GONE);
                    } else {
                        view.mShadow.setVisibility(View.GONE);
                        view.mBtnSubmit.setVisibility(View.GONE);
                        view.mCommentToggle.setVisibility(view.toggleEnabled && !scrollable ? View.VISIBLE : View.GONE);
                        view.findViewById(ViewIds3.comment_entry).setVisibility(View.VISIBLE); //键盘收起，显示"写评论..."
                        view.findViewById(ViewIds3.extra_action).setVisibility(VISIBLE);

                    }
                    // A scrollable controller keeps the toggle hidden.
                    if (scrollable) {
                        // Forwarded on every layout pass, not only when the keyboard state
                        // changes.
                        view.liveController.onInputFocusChanged(view.mRootView);
                    }
                }
            }
        }
    }


    protected OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On touch-down the phone-binding check's result is returned as the consumed flag;
            // true stops the edit box from handling the touch. Other actions pass through.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return NetworkUtil2.checkPhoneBind(getContext());
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds3.iv_good_up) {
                //do point favor
                if (commentConfig != null) {
                    // An enableThumb of 0 blocks liking: the configured tip, or a generic message,
                    // is shown and the state is left untouched. A null config allows it.
                    if (commentConfig.enableThumb == 0) {
                        if (!TextUtils.isEmpty(commentConfig.thumbLimitTips)) {
                            TGTToast.showToast(commentConfig.thumbLimitTips);
                        } else {
                            TGTToast.showToast(context.getString(StringRes.operation_forbidden));
                        }
                        return;
                    }
                }

                // Flipped first so the listener gets the new state; only a new like plays the
                // animation.
                liked = !liked;
                if (listener != null) {
                    listener.onThumbUpChanged(liked);
                }
                if (liked) {
                    mIvGoodUp.setVisibility(View.VISIBLE);
                    SkinThemeManager.getInstance().addSkinView(mIvGoodUp, new int[]{StyleableAttrs.thumb_up_selected}, SkinSupportType.Src);
                    showThumbUpAnimation();
                } else {
                    mIvGoodUp.setVisibility(View.VISIBLE);
                    SkinThemeManager.getInstance().addSkinView(mIvGoodUp, new int[]{StyleableAttrs.thumb_up_normal}, SkinSupportType.Src);
                }
            } else if (id == ViewIds3.comment_entry) {
                if (listener != null) {
                    listener.onCommentClick();
                }
            } else if (id == ViewIds3.btn_submit) {
                if (listener != null) {
                    // Sends the text as typed; the text watcher enables this button only when
                    // allowed text is present.
                    listener.onSubmit(mEditText.getText().toString());
                }
            } else if (id == ViewIds3.comment_toggle) {
                // Read before the switch is written. The list is hidden or shown by listVisible;
                // if the stored switch was closed before the click, showCommentList also runs,
                // which restarts the 1.5 s cycle and sets canShow.
                boolean isClosed = toggleState.isCommentClosed();
                if (listVisible) {
                    listVisible = false;
                    canShow = false;
                    SkinThemeManager.getInstance().addSkinView(mCommentToggle, new int[]{StyleableAttrs.comment_toggle_off}, SkinSupportType.Background);
                    mSlideDisableListView.setVisibility(View.GONE);
                    toggleState.closeComment();
                } else {
                    listVisible = true;
                    SkinThemeManager.getInstance().addSkinView(mCommentToggle, new int[]{StyleableAttrs.comment_toggle_on}, SkinSupportType.Background);
                    mSlideDisableListView.setVisibility(View.VISIBLE);
                    toggleState.openComment();
                }
                if (isClosed) {
                    showCommentList();
                }
            }
        }
    };

    private boolean isKeyboardShown(View rootView) {
        if (rootView == null) return false;

        // The threshold is in dp and is scaled by density.
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = rootView.getResources().getDisplayMetrics();
        // The keyboard counts as shown when the visible frame ends more than 100 dp above the
        // screen bottom; at density 3 the frame must be cut by over 300 px.
        int heightDiff = metrics.heightPixels - r.bottom;
        return heightDiff > softKeyboardHeight * metrics.density;
    }


    private TextWatcher textWatcher = new TextWatcher() {

        // Computed once, when the view is constructed.
        private boolean canSend = RoleManager.getInstance().checkFunctionLimit(7);

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            // Non-empty text is checked against the config first. If commenting is disabled the
            // box is cleared, which re-enters this method with empty text and leaves submit
            // disabled.
            if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                if (commentConfig != null) {
                    if (commentConfig.commentEnabled == 0) {
                        mBtnSubmit.setEnabled(false);
                        mEditText.setText("");
                        if (!TextUtils.isEmpty(commentConfig.commentLimitTips)) {
                            TGTToast.showToast(commentConfig.commentLimitTips);
                        } else {
                            TGTToast.showToast(context.getString(StringRes.operation_forbidden));
                        }
                        return;
                    }
                }
                // Without permission the text is cleared the same way, and a short toast follows.
                if (canSend) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                    mEditText.setText("");
                    TGTToast.showToast(getResources().getString(StringRes.operation_forbidden), Toast.LENGTH_SHORT);
                }
            } else {
                mBtnSubmit.setEnabled(false);
            }
        }
    };

    public void updateThumbUp(CommentInfo config) {
        // Copies the like state and both counts from the config; a null config changes nothing.
        if (config != null) {
            setThumbUp(config.liked);
            setCommentAmount(config.commentCount);
            setThumbUpAmount(config.likeCount);
        }
    }

    public void addComments(List<LiveComment> commentList) {
        // Null or empty batches are ignored. A batch that arrives during a running cycle only
        // lengthens the queue; the list opens only when no cycle runs and display is allowed.
        if (commentList != null && commentList.size() > 0) {
            comments.addAll(commentList);
            if (adapter != null) {
                adapter.replaceComments(comments);
            }
            if (comments.size() > 0 && !panelVisible && canShow) {
                showCommentList();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void clearComments() {
        // The handler is not stopped here; a pending tick sees the empty queue and hides the list.
        panelVisible = false;
        comments.clear();
        if (adapter != null) {
            adapter.replaceComments(comments);
        }
    }


    public void unregisterLayoutListener() {
        // Any exception from the observer is printed and swallowed.
        if (layoutListener != null && mRootView != null) {
            try {
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearInput() {
        // Clearing the text also disables submit through the text watcher.
        mEditText.setText("");
        KeyboardUtil.hideKeyboard(mEditText);
    }

    /**
     * 将底边距设为评论框高度，评论框隐藏时为 0。
     *
     * @param conversationView, 评论框紧贴的UI
     */
    public void adjustBottomMargin(View conversationView) {
        // Only MarginLayoutParams are changed; missing or other params leave the view untouched.
        if (conversationView == null) return;
        ViewGroup.LayoutParams layoutParams = conversationView.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) layoutParams;
                if (this.getVisibility() == View.VISIBLE) {
                    params.bottomMargin = measureCommentHeight();
                } else {
                    // 评论框隐藏，底边距为0
                    params.bottomMargin = 0;
                }
                conversationView.setLayoutParams(params);
            }
        }
    }

    private int measureCommentHeight() {
        // Measured with unspecified specs, so the result is the bar's natural height whatever its
        // current layout.
        mCommentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mCommentView.getMeasuredHeight();
    }
}
