/*
 * Shows a game's labels grouped into sections in a three-column grid, where view type 1 takes one
 * cell and any other type takes a full row. start launches it with a game id extra; onCreate
 * resolves that id, puts the empty view in its loading state and sends the request. The callback
 * turns the data array into ContentSection objects and flattens them with LabItem.buildItems, then
 * on the UI thread sets the items and shows the empty view only when nothing was built. On a
 * failed request, the tips and retry button appear only if the adapter holds no rows, and retry
 * sends the same request again.
 */
package com.tencent.gamehelper.ui.momentnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.NumberUtil;
import bili.AllTypeLabelListScene;
import bili.IdRes2;
import bili.ContentSection;
import bili.NetEndListener;
import bili.LayoutRes;
import bili.NetSceneQueue;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.momentnew.adapter.MomentAllTypeLabItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentAllTypeLabActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MomentAllTypeLabItemAdapter adapter;
    private View emptyView;

    private int gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_moment_all_label);
        setTitle("全部分类");
        initIntentData();
        initViews();
        requestLabels();
    }

    /**
     * Unlike the deprecated list screen, zero also falls back here. That covers a missing intent,
     * an absent extra and an extra that threw.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                gameId = intent.getIntExtra("ALL_LAB_INFO_GAMEID", -1);
            } catch (Exception ignored) {
            }
        }
        if (gameId <= 0) {
            gameId = AccountMgr.getInstance().getCurrentGameId();
        }
    }

    private void initViews() {
        recyclerView = findViewById(IdRes2.recycler_view);

        adapter = new MomentAllTypeLabItemAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(MomentAllTypeLabActivity.this, 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes a single cell, every other type fills the row.
                if (adapter.getItemViewType(position) != 1) {
                    return 3;
                }
                return 1;
            }
        });

        recyclerView.setAdapter(adapter);

        // The empty view starts in its loading state: the spinner layout is visible and the tips
        // are hidden.
        emptyView = findViewById(IdRes2.empty_view);

        View centerLayout = emptyView.findViewById(IdRes2.loading_layout);
        centerLayout.setVisibility(View.VISIBLE);
        emptyView.findViewById(IdRes2.empty_tips).setVisibility(View.GONE);
        emptyView.findViewById(IdRes2.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends with the same gameId, and the callback updates the view state again.
                requestLabels();
            }
        });
    }

    /**
     * A null context is ignored. The extra key matches the one read in initIntentData.
     */
    public static void start(Context context, int gameId) {
        if (context != null) {
            Intent intent = new Intent(context, MomentAllTypeLabActivity.class);
            intent.putExtra("ALL_LAB_INFO_GAMEID", gameId);
            context.startActivity(intent);
        }
    }

    /**
     * true swaps the loading layout for the tips and the retry button, and false hides the whole
     * empty view.
     */
    private void showEmptyView(boolean isSHow) {
        if (isSHow) {
            emptyView.setVisibility(View.VISIBLE);

            View centerLayout = emptyView.findViewById(IdRes2.loading_layout);
            centerLayout.setVisibility(View.GONE);
            emptyView.findViewById(IdRes2.empty_tips).setVisibility(View.VISIBLE);

            View btnEmptyNetworkTry = emptyView.findViewById(IdRes2.retry_button);
            btnEmptyNetworkTry.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void requestLabels() {
        long momentUserId = NumberUtil.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        LegacyNetScene scene = new AllTypeLabelListScene(gameId, momentUserId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject retJson, Object addInfo) {
                if (errCode == 0 && retCode == 0) {
                    // A missing or empty data array leaves this list empty, and it is still passed
                    // to buildItems.
                    List<ContentSection> sectionList = new ArrayList<>(0);
                    JSONArray sectionArray = retJson.optJSONArray("data");
                    if (sectionArray != null && sectionArray.length() > 0) {
                        sectionList.clear();
                        for (int i = 0; i < sectionArray.length(); i++) {
                            JSONObject joSection = sectionArray.optJSONObject(i);
                            // Sections for which fromJson returns null are skipped.
                            ContentSection section = ContentSection.fromJson(joSection);
                            if (section != null) {
                                sectionList.add(section);
                            }
                        }
                    }
                    final List<MomentAllTypeLabItemAdapter.LabItem> items = MomentAllTypeLabItemAdapter.LabItem.buildItems(sectionList);
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(items);
                            // Null or empty items show the tips and retry button, so a response
                            // with an empty data array ends on the empty screen.
                            showEmptyView(items == null || items.isEmpty());
                        }
                    });
                } else {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure keeps rows that were loaded earlier, and the empty view
                            // appears only when the adapter has zero rows.
                            showEmptyView(adapter.getItemCount() == 0);
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

}
