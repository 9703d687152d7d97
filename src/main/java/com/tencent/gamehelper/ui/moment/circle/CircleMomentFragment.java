/*
 * Switches one screen between two child fragments: a recommended-circles list
 * (CircleMomentRecFragment in rec_container) and the user's circle moment feed
 * (CirMomentListFragment in list_container). An entry button moves the user from the first to the
 * second. onCreateView wires the views, picks the first fragment through initContent and
 * subscribes to circle add, delete and modify events. The flags isInList and isInRec and the count
 * curCircleNum are shared by eventProc, onClick and the switching methods. eventProc shows or
 * hides the button as circles are joined, and returns to the recommendations once the count falls
 * from above zero to zero.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bili.FloatDensityUtil;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;

import java.util.List;

/**
 * 圈子混排贴，显示我的圈子动态和推荐圈子
 */
@Deprecated
public class CircleMomentFragment
        extends MomentBaseFragment implements GameEventListener, View.OnClickListener, CircleMomentRecFragment.OnRecStateListener {

    private LinearLayout recContainer;
    private LinearLayout listContainer;
    private TextView entryButton;
    private CircleMomentRecFragment recFragment;
    private CirMomentListFragment listFragment;
    private CircleMomentManager momentManager;
    private EventSubscriptions eventRegistry;
    private boolean isInList = false; // 是否让加入圈子并显示列表
    /**
     * Number of the current user's circles last seen; set by hasNoCircles and updateCircleCount,
     * and raised by one on each add or modify event in eventProc.
     */
    private int curCircleNum = 0;
    /**
     * True only right after updateCircleCount saw the count fall from a positive number to zero.
     */
    private boolean isAllQuited = false;
    private boolean isInRec = false; // 是否显示推荐圈子列表

    /**
     * 显示入口按钮从上至下的进入动画
     */
    private void showEntryAnimation() {

        // Fades the button from 0 to 1 alpha while it slides from 50dp above its place down to 0,
        // both over the same 500 ms.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(entryButton, "alpha", 0f, 1);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(entryButton, "translationY",
                -FloatDensityUtil.dp2px(getActivity(), 50f), 0);

        AnimatorSet set = new AnimatorSet();
        set.play(oa1).with(oa2);
        set.setDuration(500);
        set.start();
    }

    private void updateCircleCount() {
        // Same query as hasNoCircles; a null list counts as zero circles.
        List<Circle> list = CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId(), 0);
        int num = list == null ? 0 : list.size();
        // Example: curCircleNum 2 and a query returning 0 circles gives true; curCircleNum 0 and 0
        // circles gives false, since there was nothing to leave. It must be read before
        // curCircleNum is overwritten on the next line.
        isAllQuited = (num == 0 && curCircleNum > 0) ? true : false;
        curCircleNum = num;
    }

    /**
     * 清除RecFragment，并显示ListFragment
     */
    private void showListFragment() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The first call creates the list fragment and replaces whatever is in list_container;
        // later calls reuse the same instance.
        if (listFragment == null) {
            listFragment = new CirMomentListFragment();
            ft.replace(ViewIds3.list_container, listFragment);
        } else {
            ft.show(listFragment);
        }

        ft.show(listFragment);
        // Removes both the fragment the field points to and whatever the manager holds in
        // rec_container, which may be a fragment the field does not reference.
        if (recFragment != null)
            ft.remove(recFragment);

        Fragment fragment = manager.findFragmentById(ViewIds3.rec_container);
        if (fragment != null) {
            ft.remove(fragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, at the cost of losing it if that state is restored.
        ft.commitAllowingStateLoss();
        listFragment.setUserVisibleHint(true);
        isInList = true;
    }

    private void initContent() {
        // Recommendations win if already in rec mode, if every circle was left, or if there are
        // none; hasNoCircles runs only when the first two are false, and only then refreshes
        // curCircleNum.
        if (isInRec || isAllQuited || hasNoCircles()) {
            // 没有加入过圈子，直接显示推荐的圈子列表
            showRecFragment();
            return;
        }

        showListFragment(); // 显示圈子动态列表
        isInList = true;
        // entryButton must already be assigned here, which onCreateView does before calling
        // initContent.
        entryButton.setVisibility(View.GONE); // 加入圈子后，隐藏入口
    }

    /**
     * 清除ListFragment，并显示RecFragment
     */
    private void showRecFragment() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // A new rec fragment is built on every call, with this fragment as listener so its join
        // reports reach onJoinedCircleChanged.
        recFragment = new CircleMomentRecFragment();
        recFragment.setListener(this);
        ft.replace(ViewIds3.rec_container, recFragment);

        if (listFragment != null)
            ft.remove(listFragment);

        Fragment fragment = manager.findFragmentById(ViewIds3.list_container);
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.commitAllowingStateLoss();

        // 加入推荐列表后，先隐藏按钮
        entryButton.setEnabled(false);
        entryButton.setVisibility(View.GONE);
        isInList = false;
        isInRec = true;
    }

    private boolean hasNoCircles() {
        // 获取我的圈子列表
        final List<Circle> circles = CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId(), 0);
        if (circles == null || circles.isEmpty()) {
            curCircleNum = 0;
            return true;
        }
        curCircleNum = circles.size();
        return false;
    }

    /**
     * 从推荐圈子列表切换到圈子动态列表
     */
    private void switchToListView() {
        // Clears rec_container in its own transaction; showListFragment then commits a second one
        // that also removes any rec fragment it still tracks.
        if (recFragment != null) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            Fragment fragment = manager.findFragmentById(ViewIds3.rec_container);
            if (fragment != null) {
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
        }
        showListFragment();
        // Cleared so that a later initContent can choose the list instead of the recommendations.
        isInRec = false;
    }

    /**
     * 移除ListFragment
     */
    private void hideListFragment() {
        if (listFragment != null) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Fragment fragment = manager.findFragmentById(ViewIds3.list_container);
            if (fragment != null) {
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
            // Dropping the reference makes the next showListFragment create a fresh list fragment.
            listFragment = null;
        }
        // Runs even when no list fragment existed, so this path always ends on the
        // recommendations.
        showRecFragment();
    }

    @Override
    public void onJoinedCircleChanged(boolean hasJoinedCircle) {
        if (hasJoinedCircle) {
            // 加入圈子后先让按钮可点击
            entryButton.setEnabled(true);
            // The animation plays only when the button was hidden, so repeated true reports do not
            // replay it.
            if (entryButton.getVisibility() != View.VISIBLE) {
                entryButton.setVisibility(View.VISIBLE);
                showEntryAnimation();
            }
        }else {
            // 退出圈子后先让按钮不可点击
            entryButton.setEnabled(false);
            entryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void eventProc(final EventId id, Object param) {
        switch (id) {
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLESHIP_ADD:
            case ON_STG_CIRCLE_MOD:

                // Button changes are posted through ThreadPool.runOnUiThread; the counter below is changed on
                // the calling thread.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the feed is shown the button stays hidden though enabled; in rec
                        // mode it appears with the entry animation.
                        if (isInList) {
                            // 加入圈子后先让按钮可点击
                            entryButton.setEnabled(true);
                            entryButton.setVisibility(View.GONE);
                        }else {
                            entryButton.setEnabled(true);
                            if (entryButton.getVisibility() != View.VISIBLE) {
                                entryButton.setVisibility(View.VISIBLE);
                                showEntryAnimation();
                            }
                        }
                    }
                });

                curCircleNum++;
                break;

            case ON_STG_CIRCLE_DEL: // 自己退出了圈子
            case ON_STG_CIRCLESHIP_DEL:

                // Must run before posting so isAllQuited is already set when it is copied for the
                // runnable.
                updateCircleCount();
                // Local copy for the runnable, so the UI thread acts on the value computed for
                // this event.
                final boolean allQuited = isAllQuited;
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If some circles remain, a delete event changes nothing on screen.
                        if (allQuited) { // 全部退出后，显示推荐圈子
                            entryButton.setEnabled(true);
                            entryButton.setVisibility(View.GONE);
                            hideListFragment();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds3.rec_circle_entry_button) {

            // Clicks are ignored while the feed is already shown.
            if (isInList)
                return;

            // 点击进入后，先隐藏入口，待加入圈子后再显示
            switchToListView();
            entryButton.setVisibility(View.GONE);
            // Called after the switch, so the feed is in place before momentManager.showRecCircle
            // runs.
            momentManager.showRecCircle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragment_circle_moment,
                container, false);
        recContainer = (LinearLayout) v.findViewById(ViewIds3.rec_container);
        listContainer = (LinearLayout) v.findViewById(ViewIds3.list_container);
        entryButton = (TextView) v.findViewById(ViewIds3.rec_circle_entry_button);
        entryButton.setOnClickListener(this);
        momentManager = new CircleMomentManager(getActivity());

        initContent();

        // Drops subscriptions left by an earlier view creation so each event reaches this fragment
        // only once.
        if (eventRegistry != null)
            eventRegistry.unsubscribeAll();
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_CIRCLE_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLE_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLE_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLESHIP_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLESHIP_DEL, this);
        // 统计上报
        StatReporter.report("23502", "610");
        return v;
    }

    @Override
    public void onDestroy() {
        // Subscriptions live until onDestroy, not onDestroyView, so events can arrive while no
        // view exists.
        if (eventRegistry != null)
            eventRegistry.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onDoubleTap() {
        // Double taps go only to the feed; nothing happens while the recommendations are shown.
        if (listFragment != null)
            listFragment.onDoubleTap();
    }
}
