/*
 * Lets the user arrange which channels of the current game appear in their list. loadChannels
 * requests the channel data for the game and the button id from the intent. It then builds a flat
 * list of category headers and channels for ChannelSelectAdapter3 on a three-column grid with drag
 * support, and keeps the initial "my channels" list in selectedChannels. On confirm, hasChanged
 * compares the adapter's current list with that snapshot. saveChannels enforces the server's
 * minimum count, sends the ids of non-disabled channels, and on success posts ON_CHANNEL_SELECT
 * and closes. A per-channel flag in MmkvPrefs marks channels not seen before.
 */
package com.tencent.gamehelper.ui.information.channelselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import bili.ChannelListScene;
import bili.ChannelUpdateScene;
import bili.EventCenter;
import bili.GameToolsManager;
import bili.IdRes;
import bili.MmkvPrefs;
import bili.NetEndListener;
import bili.StateViewHelper;
import bili.ResourceIds5;
import bili.SceneCenter;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.ChannelCateEntity;
import com.tencent.gamehelper.model.ChannelEntity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelSelectActivity extends BaseActivity {
    /**
     * The my-channels list from the last successful load, used by hasChanged; it stays null until
     * a load succeeds.
     */
    private List<ChannelEntity> selectedChannels = null;
    private RecyclerView recyclerView;
    private TextView confirmButton;
    private StateViewHelper stateView;
    /**
     * The minimum number of channels needed to save; it starts at 4 and is replaced by the
     * server's "limit" on each successful load.
     */
    private int limit = 4;
    /**
     * Read from the intent (default 0) and sent with the list request.
     */
    private int buttonId;

    /**
     * Returns false until data and adapter exist. After that it is true when sizes differ or any
     * position holds a different id, so a pure reorder counts as a change: [1,2,3] against [2,1,3]
     * differs at index 0.
     */
    private boolean hasChanged() {
        boolean changed = false;
        if (selectedChannels == null || recyclerView == null || recyclerView.getAdapter() == null) {
            return changed;
        }

        ChannelSelectAdapter3 adapter = (ChannelSelectAdapter3) recyclerView.getAdapter();
        List<ChannelEntity> channelEntities = adapter.getMyChannels();
        if (channelEntities == null) {
            return false;
        }

        if (channelEntities.size() != selectedChannels.size()) {
            changed = true;
        } else {
            for (int i = 0; i < selectedChannels.size(); ++i) {
                ChannelEntity entity = selectedChannels.get(i);
                ChannelEntity entity2 = channelEntities.get(i);
                if (entity.id != entity2.id) {
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }

    private void loadChannels() {
        // The loading state is shown first; each click on the error view calls this method again.
        stateView.showLoading();
        ChannelListScene xresUrl =
                new ChannelListScene(GameToolsManager.getInstance().getGameId(), buttonId);
        xresUrl.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String msg,
                                 final JSONObject data, final Object userData) {
                // The result is dropped if the activity is already destroyed; otherwise all view
                // work is posted to the UI thread.
                if (isDestroyed_()) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject root = data;
                        // A nonzero errType or errCode, a missing body, or a missing "data" object
                        // all lead to the error state with retry.
                        if (errType != 0 || errCode != 0 || root == null ||
                                root.optJSONObject("data") == null) {
                            stateView.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadChannels();
                                }
                            });
                            return;
                        }

                        JSONObject dataJson = data.optJSONObject("data");
                        limit = dataJson.optInt("limit", 4);
                        stateView.showContent();
                        List<ChannelEntity> myChannelList = new ArrayList<>();
                        List<ChannelEntity> remainChannelList = new ArrayList<>();

                        List<ChannelCateEntity> remainCateEntities = new ArrayList<>();
                        List<ChannelEntity> displayChannelEntities = new ArrayList<>();

                        // A synthetic category with cateId Integer.MIN_VALUE holds my channels. It
                        // always sits first and is shown even when empty.
                        ChannelCateEntity defaultCate = new ChannelCateEntity();
                        defaultCate.cateId = Integer.MIN_VALUE;
                        remainCateEntities.add(defaultCate);

                        JSONArray cates = dataJson.optJSONArray("cate");
                        if (cates != null && cates.length() > 0) {
                            for (int i = 0; i < cates.length(); ++i) {
                                ChannelCateEntity entity = ChannelCateEntity.parseChannelEntity(cates
                                        .optJSONObject(i));
                                if (entity != null) {
                                    remainCateEntities.add(entity);
                                }
                            }
                        }

                        // Disabled channels are parsed with the true flag and come before selected
                        // ones, both in myChannelList and in the default category.
                        JSONArray disabledChannels = dataJson.optJSONArray("disable");
                        if (disabledChannels != null && disabledChannels.length() > 0) {
                            for (int i = 0; i < disabledChannels.length(); ++i) {
                                ChannelEntity entity = ChannelEntity.parseChannelEntity(disabledChannels
                                        .optJSONObject(i), true);
                                if (entity != null) {
                                    myChannelList.add(entity);
                                    defaultCate.channelEntities.add(entity);
                                }
                            }
                        }

                        JSONArray selectedChannelsJson = dataJson.optJSONArray("select");
                        if (selectedChannelsJson != null && selectedChannelsJson.length() > 0) {
                            for (int i = 0; i < selectedChannelsJson.length(); ++i) {
                                ChannelEntity entity = ChannelEntity.parseChannelEntity(selectedChannelsJson
                                        .optJSONObject(i), false);
                                if (entity != null) {
                                    myChannelList.add(entity);
                                    defaultCate.channelEntities.add(entity);
                                }
                            }
                        }

                        JSONArray remainChannels = dataJson.optJSONArray("remain");
                        if (remainChannels != null && remainChannels.length() > 0) {
                            for (int i = 0; i < remainChannels.length(); ++i) {
                                ChannelEntity entity = ChannelEntity.parseChannelEntity(remainChannels
                                        .optJSONObject(i), false);
                                if (entity != null) {
                                    // Flags are keyed by channel id, so id 12 gives "CH_SE_TI_12".
                                    // A remaining channel whose flag was never stored gets the red
                                    // mark.
                                    String key = "CH_SE_TI_" + entity.id;
                                    boolean value = MmkvPrefs.getDefault().getBoolean(key);
                                    if (!value) {
                                        entity.red = true;
                                    }
                                    remainChannelList.add(entity);
                                    // A remaining channel whose cateId matches no category is
                                    // still kept in remainChannelList but is not displayed.
                                    addToCategory(remainCateEntities, entity);
                                }
                            }
                        }

                        // 填充到列表中
                        for (int i = 0; i < remainCateEntities.size(); ++i) {
                            ChannelCateEntity entity = remainCateEntities.get(i);
                            // Each category adds a header row followed by its channels. A default
                            // category with 2 channels and one other category with 3 gives 1+2+1+3
                            // = 7 rows. Empty non-default categories add nothing.
                            if (entity.cateId != Integer.MIN_VALUE && entity.channelEntities.isEmpty()) {
                                continue;
                            }

                            // Headers go into the same list as channels, which requires
                            // ChannelCateEntity to be a ChannelEntity.
                            displayChannelEntities.add(entity);
                            for (ChannelEntity t : entity.channelEntities) {
                                displayChannelEntities.add(t);
                            }
                        }

                        // Red marks were already computed above, so marking every channel from
                        // this load as seen makes them appear only on the first load.
                        for (ChannelEntity channelEntity : myChannelList) {
                            String key = "CH_SE_TI_" + channelEntity.id;
                            MmkvPrefs.getDefault().putBooleanCommit(key, true);
                        }
                        for (ChannelEntity channelEntity : remainChannelList) {
                            String key = "CH_SE_TI_" + channelEntity.id;
                            MmkvPrefs.getDefault().putBooleanCommit(key, true);
                        }

                        // The layout manager, touch helper and adapter are all created again on
                        // each successful load.
                        GridLayoutManager layoutManager = new GridLayoutManager(ChannelSelectActivity.this, 3);
                        recyclerView.setLayoutManager(layoutManager);
                        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback();
                        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragHelperCallback);
                        itemTouchHelper.attachToRecyclerView(recyclerView);

                        // The snapshot is the same list object the adapter receives as its
                        // my-channel list.
                        selectedChannels = myChannelList;

                        ChannelSelectAdapter3 adapter = new ChannelSelectAdapter3(ChannelSelectActivity.this,
                                itemTouchHelper, displayChannelEntities, myChannelList, remainCateEntities);
                        final ChannelSelectAdapter3 adapter33 = adapter;
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int type = adapter33.getItemViewType(position);
                                // item types 1 and 3 take one column, the rest span the full row
                                if (type == 1 || type == 3) {
                                    return 1;
                                }

                                return 3;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        // The confirm button becomes visible only after a successful load.
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(xresUrl);
    }

    /**
     * Adds the channel to the first category with an equal cateId; with no match, nothing is
     * added.
     */
    private void addToCategory(List<ChannelCateEntity> cateEntities, ChannelEntity entity) {
        for (int i = 0; i < cateEntities.size(); ++i) {
            ChannelCateEntity cateEntity = cateEntities.get(i);
            if (cateEntity.cateId == entity.cateId) {
                cateEntity.channelEntities.add(entity);
                break;
            }
        }
    }

    /**
     * Sends the new channel order to the server, but only when something changed and the minimum
     * count is met.
     */
    private void saveChannels() {
        boolean changed = hasChanged();
        if (!changed) {
            return;
        }

        List<Long> channelIds = new ArrayList<>();
        ChannelSelectAdapter3 adapter = (ChannelSelectAdapter3) recyclerView.getAdapter();
        List<ChannelEntity> channelEntities = adapter.getMyChannels();
        for (ChannelEntity entity : channelEntities) {
            // 非禁用频道才能用来持久化
            if (!entity.disable) {
                channelIds.add(entity.id);
            }
        }

        // The minimum counts all my channels, disabled ones included. For example, limit 4 with 1
        // disabled and 3 selected passes, and 3 ids are sent.
        if (channelEntities.size() < limit) {
            // The limit is inserted into the message, so limit 4 asks for at least 4 channels.
            String text = String.format("至少要选择%d个频道", limit);
            showToast(text);

            return;
        }

        showProgress("正在更新...");
        ChannelUpdateScene currentChannels =
                new ChannelUpdateScene(GameToolsManager.getInstance().getGameId(), channelIds);
        currentChannels.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject data,
                                 Object userData) {
                // Progress is hidden for any result. On success, listeners get ON_CHANNEL_SELECT
                // and the screen closes; on failure the server message is shown, and a null
                // message becomes the text "null".
                hideProgress();
                if (errType == 0 && errCode == 0) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_CHANNEL_SELECT, null);
                    finish();
                } else {
                    TGTToast.showToast(msg + "");
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(currentChannels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        buttonId = intent.getIntExtra("KEY_INFORMATION_BUTTON_ID", 0);
        setContentView(ResourceIds5.channelSelectLayout);
        // The action bar is hidden; the layout's own back and confirm buttons stand in for it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        recyclerView = findViewById(IdRes.channelRecyclerView);
        LinearLayout layout = findViewById(IdRes.stateLayout);
        stateView = new StateViewHelper(this, layout, recyclerView);
        confirmButton = findViewById(IdRes.confirmButton);
        // Loading starts only after stateView, recyclerView and confirmButton are assigned,
        // because the load callback uses all three.
        loadChannels();

        findViewById(IdRes.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged list just closes the screen; saveChannels checks hasChanged again
                // itself.
                if (hasChanged()) {
                    saveChannels();
                } else {
                    finish();
                }
            }
        });
    }
}
