/*
 * Drives a pull-to-refresh header. The pull, release, refreshing and reset callbacks show or hide
 * the header view, set its label and start or stop an animated drawable. onScrolled measures how
 * far the content has scrolled, clamps that to the stored header offset, and pushes the result to
 * the offset holder and its listeners. Style resource ids are read from XML attributes at
 * construction.
 */
package bili;

import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class PullToRefreshHeader {

    private PullToRefreshBase pullToRefresh;

    private boolean updatesEnabled = true;

    private List<OffsetListener> listeners;

    /**
     * Found and cached by findScrollChild on first use, and never cleared afterwards.
     */
    private View scrollChild;

    /**
     * Holds the header offset. calculateScrollOffset reads it as the upper bound, and
     * onOffsetChanged writes the new value back.
     */
    private IntHolder headerLayout;

    private View headerView;

    private ImageView arrowImage;

    private ImageView progressImage;

    private TextView labelText;

    /**
     * Both style ids stay 0 when attrs is null or the attribute is missing.
     */
    private int drawableStyle;

    private int textStyle;

    public PullToRefreshHeader(PullToRefreshBase pullToRefresh, AttributeSet attrs) {
        this.pullToRefresh = pullToRefresh;
        if (attrs != null) {
            TypedArray a = pullToRefresh.getContext().obtainStyledAttributes(attrs, Styleable.PULL_TO_REFRESH);
            drawableStyle = a.getResourceId(Styleable.DRAWABLE_STYLE, 0);
            textStyle = a.getResourceId(Styleable.TEXT_STYLE, 0);
            // The TypedArray is recycled once both ids are read so the framework can reuse it.
            a.recycle();
        }
    }

    /**
     * Returns the actual scroll clamped to the range from 0 to the stored offset. With a stored
     * offset of 120: a child top of -50 gives 50, a child top of 20 gives 0, and a scrollY of 300
     * gives 120.
     */
    private int calculateScrollOffset() {
        int 目标滚动像素 = headerLayout.getValue();
        View scrollChild = findScrollChild();
        ViewParent parent = scrollChild.getParent();
        boolean 已经加不载视图 = parent != null;
        View 可刷新view = pullToRefresh.v();

        int 实际滚动像素;
        // When attached, a ScrollView reports its own scrollY. Any other container uses how far
        // the child's top sits above its parent's top.
        if (已经加不载视图) {
            if (可刷新view instanceof ScrollView) {
                实际滚动像素 = 可刷新view.getScrollY();
            } else {
                实际滚动像素 = -scrollChild.getTop();
            }
        } else if (可刷新view instanceof ViewGroup && ((ViewGroup) 可刷新view).getChildCount() > 0) {
            实际滚动像素 = 目标滚动像素;
        } else {
            实际滚动像素 = 0;
        }

        int 返回像素 = 目标滚动像素;
        if (实际滚动像素 < 0) {
            返回像素 = 0;
        } else if (实际滚动像素 <= 目标滚动像素) {
            返回像素 = 实际滚动像素;
        }

        return 返回像素;
    }

    private PullToRefreshBase.Mode getPullMode() {
        return pullToRefresh.l();
    }

    private PullToRefreshBase.Mode getRefreshMode() {
        return pullToRefresh.s();
    }

    /**
     * Walks up from headerView to the ancestor whose parent is the refreshable view. If the chain
     * ends first, the topmost ancestor reached is cached instead.
     */
    private View findScrollChild() {
        if (this.scrollChild == null) {
            View 可刷新view = pullToRefresh.v();
            View curView = this.headerView;
            while (curView.getParent() != null && curView.getParent() != 可刷新view) {
                curView = (View) curView.getParent();
            }
            this.scrollChild = curView;
        }
        return scrollChild;
    }

    /**
     * Works only while updatesEnabled. Listeners are called after the holder is updated, so they
     * read the same value they are passed.
     */
    private void onOffsetChanged(int newOffset) {
        if (updatesEnabled) {
            headerLayout.setValue(newOffset);
            List<OffsetListener> 偏移量监听器列表 = this.listeners;
            if (偏移量监听器列表 != null) {
                for (OffsetListener 偏移量监听器 : 偏移量监听器列表) {
                    偏移量监听器.onOffsetChanged(headerLayout, newOffset);
                }
            }
        }
    }

    /**
     * Each state callback returns at once while headerView is null.
     */
    public void onPullStart() {
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        if (getPullMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // The drawable moves from the progress image to the arrow image only once, while the
            // arrow is still empty. mutate gives it its own state, so animating it does not affect
            // other drawables that share its constant state.
            if (arrowImage.getDrawable() == null) {
                Drawable drawable = progressImage.getDrawable();
                arrowImage.setImageDrawable(drawable == null ? null : drawable.mutate());
                progressImage.setImageDrawable(null);
            }
            labelText.setText(Labels.PULL_LABEL);
        }
    }

    public void onRefreshing() {
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        PullToRefreshBase.Mode mode = getRefreshMode();
        // The label changes only when the mode shows the header loading layout, but the animation
        // starts either way.
        if (mode.showHeaderLoadingLayout()) {
            labelText.setText(Labels.REFRESHING_LABEL);
        }
        Drawable 进度圈图标 = arrowImage.getDrawable();
        if(进度圈图标 != null && 进度圈图标 instanceof AnimationDrawable) {
            ((AnimationDrawable) 进度圈图标).start();
        }
    }

    public void onReleaseToRefresh() {
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        if (getPullMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            labelText.setText(Labels.RELEASE_LABEL);
        }
    }

    public void onReset() {
        if (headerView == null) {
            return;
        }
        // INVISIBLE keeps the header's layout space, unlike GONE. The animation is stopped and the
        // label goes back to the pull text for the next gesture.
        headerView.setVisibility(View.INVISIBLE);
        Drawable 进度圈图标 = arrowImage.getDrawable();
        if (进度圈图标 != null && 进度圈图标 instanceof AnimationDrawable) {
            ((AnimationDrawable) 进度圈图标).stop();
        }
        labelText.setText(Labels.PULL_LABEL);
    }

    public void onScrolled() {
        // Nothing is updated while the container's own scrollY is negative.
        if (pullToRefresh.getScrollY() < 0) {
            return;
        }
        if (headerLayout == null) {
            return;
        }
        // The result never exceeds the stored offset and is written back to it. So while that
        // offset is not negative, repeated scrolls can keep or lower it but never raise it.
        onOffsetChanged(calculateScrollOffset());
    }

    public void onSaveState(Bundle outState) {

    }

    public void onRestoreState(Bundle savedInstanceState) {

    }

}
