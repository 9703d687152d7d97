/*
 * Shows recommended circles in a RecyclerView with a loading and error panel and a reload button.
 * Requests go through CircleMomentManager on creation, after the adapter reports a join, and on
 * circle events. onSuccess and onFailed post their work to the UI thread, where results go to the
 * adapter and the listener is told whether any loaded circle has isIn equal to 1. Inside
 * RecCircleListActivity the adapter gets setCircles and no page report is sent; elsewhere it gets
 * setRecommendCircles and a report. The source value from the arguments is handed to the adapter.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.wegame.common.fragment.FragmentEx;

import java.util.ArrayList;

/**
 * 圈子混排贴，推荐圈子列表
 */
public class CircleMomentRecFragment
        extends FragmentEx implements CircleMomentManager.OnRequestRecommendListener, GameEventListener, CircleItemAdapter.OnCircleJoinedListener{

    private RecyclerView recyclerView;
    private CircleItemAdapter circleAdapter;
    private CircleMomentManager momentManager;
    private EventSubscriptions eventRegistry;
    /**
     * Set by the host; may stay null, in which case join state is worked out but not reported.
     */
    private OnRecStateListener listener = null;
    private View emptyView;
    private int source;

    /**
     * Reports true when at least one non-null circle has isIn 1, otherwise false; a null or empty
     * list reports false. Example: circles with isIn 0 and 1 report true.
     */
    private void notifyJoinedState(ArrayList<RecommentCircle> circles) {
        boolean hasIn = false;
        if (circles != null && !circles.isEmpty()) {
            for (RecommentCircle circle : circles) {
                if (circle != null && circle.isIn == 1) {
                    hasIn = true;
                    break;
                }
            }

        }

        if (hasIn) {
            if (null != listener) {
                listener.onJoinedCircleChanged(true);
            }
        } else {
            if (null != listener) {
                listener.onJoinedCircleChanged(false);
            }
        }
    }

    private void requestRecCircles(){
        // Asks for the current user and game; the third argument is always 3.
        momentManager.getRecCircles(AccountMgr.getInstance().getMyselfUserId(), AccountMgr.getInstance().getCurrentGameId(), 3, this);
    }

    private void initViews(View v){
        // source must already be read from the arguments, which onCreateView does before calling
        // initViews.
        circleAdapter = new CircleItemAdapter(getActivity(),source);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(circleAdapter);
        circleAdapter.setListener(this);

        emptyView = v.findViewById(ViewIds3.error_container);
        // The panel starts in its loading state and is hidden only by onSuccess.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(ViewIds3.loading_bar).setVisibility(View.VISIBLE);
        emptyView.findViewById(ViewIds3.error_layout).setVisibility(View.GONE);
        emptyView.findViewById(ViewIds3.btnReload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reload puts the panel back into its loading state until the new result
                // arrives.
                requestRecCircles();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(ViewIds3.loading_bar).setVisibility(View.VISIBLE);
                emptyView.findViewById(ViewIds3.error_layout).setVisibility(View.GONE);
            }
        });
    }

    public static CircleMomentRecFragment newInstance(int from){
        CircleMomentRecFragment recFragment = new CircleMomentRecFragment();
        Bundle bundle = new Bundle();
        // Same key that onCreateView reads back and that RecCircleListActivity reads from its
        // intent.
        bundle.putInt("rec_circle_source", from);
        recFragment.setArguments(bundle);
        return recFragment;
    }

    private void reportPageShow(){
        // 统计上报
        if (getActivity() != null && !(getActivity() instanceof RecCircleListActivity)){
            StatReporter.report("23500", "610");
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLESHIP_ADD:
            case ON_STG_CIRCLESHIP_MOD:
            case ON_STG_CIRCLE_MOD:
                // If isMtaPageShown returns true the add and modify events stop here; otherwise
                // they fall through into the delete cases and refetch.
                if (isMtaPageShown()) {
                    break;
                }
            case ON_STG_CIRCLE_DEL:
            case ON_STG_CIRCLESHIP_DEL:
                requestRecCircles();
                break;

            default:
        }
    }

    public void onRecCirclesLoaded(ArrayList<RecommentCircle> rec){
        // Picks which adapter method receives the data by host activity; the listener is told the
        // join state either way.
        if (getActivity() != null && getActivity() instanceof RecCircleListActivity){
            circleAdapter.setCircles(rec);
        } else {
            circleAdapter.setRecommendCircles(rec);
        }
        notifyJoinedState(rec);
    }

    public void setListener(OnRecStateListener mListener) {
        listener = mListener;
    }

    @Override
    public void onFailed(final int iErrCode, final String strMsg) {
        // The view change is posted through ThreadPool.runOnUiThread and not applied on the calling thread.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switches the panel to its error layout with the reload button; the adapter keeps
                // whatever it showed before.
                showEmptyState(true);
            }
        });
    }

    @Override
    public void onSuccess(final ArrayList<RecommentCircle> rec) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Data is applied before the panel is hidden, on the UI thread.
                onRecCirclesLoaded(rec);
                showEmptyState(false);
            }
        });
    }

    private void showEmptyState(boolean show){
        if (show){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds3.loading_bar).setVisibility(View.GONE);
            emptyView.findViewById(ViewIds3.error_layout).setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds3.btnReload).setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCircleJoined(long circleId) {
        // Refetches so the isIn flags, and with them the listener's join state, follow the new
        // membership.
        requestRecCircles();
    }

    /**
     * Called after each successful load with the result of notifyJoinedState.
     */
    public interface OnRecStateListener{
        void onJoinedCircleChanged(boolean joined);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getInt("rec_circle_source");
        }
        View v = inflater.inflate(LayoutIds.fragment_circle_moment_rec, container, false);
        recyclerView = (RecyclerView) v.findViewById(ViewIds3.rec_circle_list_view);
        initViews(v);

        // Created before the first request; the reload button uses it too, and it cannot be
        // clicked before this line runs.
        momentManager = new CircleMomentManager(getActivity());
        requestRecCircles();

        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_CIRCLESHIP_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLESHIP_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLESHIP_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLE_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLE_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_CIRCLE_DEL, this);

        reportPageShow();
        return v;

    }

    @Override
    public void onDestroy() {
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }

        //释放资源
        if(circleAdapter!=null){
            // The adapter is released in onDestroy, after unsubscribing, so no event can start a
            // new request on it afterwards.
            circleAdapter.release();
        }
        super.onDestroy();
    }
}
