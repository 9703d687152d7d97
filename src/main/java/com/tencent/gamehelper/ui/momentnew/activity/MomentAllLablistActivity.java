/*
 * Shows a game's topic labels in a three-column grid. onCreate resolves the game id, sets up the
 * RecyclerView and sends one label-list request; the game id must be set before requestLabelList
 * builds the scene. The callback parses the labelInfoList array inside the response's data object
 * into type 1 rows, and on the UI thread hands them to the adapter and hides the empty view.
 */
package com.tencent.gamehelper.ui.momentnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.NumberUtil;
import bili.TopicLabelListScene;
import bili.IdRes2;
import bili.NetEndListener;
import bili.LabelInfo;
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

@Deprecated
public class MomentAllLablistActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MomentAllTypeLabItemAdapter adapter;

    private int gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_moment_all_label);
        setTitle("全部分类");
        initIntentData();
        initViews();
        requestLabelList();
    }

    /**
     * A missing or negative extra falls back to the account's current game, so -1 becomes the
     * current game id. A null intent or a thrown exception skips the fallback and leaves gameId at
     * 0.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        try {
            gameId = intent.getIntExtra("ALL_LAB_INFO_GAMEID", -1);
            if (gameId < 0) {
                gameId = AccountMgr.getInstance().getCurrentGameId();
            }
        } catch (Exception ignored) {
        }
    }

    private void initViews() {
        recyclerView = findViewById(IdRes2.recycler_view);
        adapter = new MomentAllTypeLabItemAdapter(this);
        recyclerView.setAdapter(adapter);
        // No span lookup is set, so every row takes one of the three cells.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The request runs through NetSceneQueue in the background. A non-zero errCode or retCode ends
     * without any change to the screen.
     */
    private void requestLabelList() {
        long momentUserId = NumberUtil.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        LegacyNetScene scene = new TopicLabelListScene(gameId, momentUserId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject retJson, Object addInfo) {
                if (errCode == 0 && retCode == 0) {
                    // The parsed labels go to the adapter as label rows on the UI thread.
                    List<LabelInfo> labeList = new ArrayList<>(0);
                    // A missing data object or an empty label array returns here, leaving the
                    // empty view as laid out.
                    JSONObject jsonObject = retJson.optJSONObject("data");

                    if (jsonObject == null) {
                        return;
                    }

                    JSONArray labelArray = jsonObject.optJSONArray("labelInfoList");
                    if (labelArray == null || labelArray.length() <= 0) {
                        return;
                    }
                    labeList.clear();
                    for (int i = 0; i < labelArray.length(); i++) {
                        JSONObject joItem = labelArray.optJSONObject(i);
                        // Entries for which fromJson returns null are skipped.
                        LabelInfo lable = LabelInfo.fromJson(joItem);
                        if (lable != null) {
                            labeList.add(lable);
                        }
                    }
                    final List<MomentAllTypeLabItemAdapter.LabItem> items = new ArrayList<>(0);
                    for (LabelInfo label : labeList) {
                        MomentAllTypeLabItemAdapter.LabItem item = new MomentAllTypeLabItemAdapter.LabItem();
                        // Type 1 marks every row as a single label item.
                        item.type = 1;
                        item.item = label;
                        items.add(item);
                    }
                    // The adapter and the empty view are touched only inside this UI-thread
                    // runnable.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(items);
                            findViewById(IdRes2.empty_view).setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
}
