/*
 * Shows a block of recommended users inside a suggestion header, with a title, a close button, a
 * follow-all button and a button that fetches another batch. The caller binds a SuggestItem and a
 * ContextWrapper, may set a HeaderListener, and then calls load. load shows or hides the close
 * button. It skips the fetch while a stored close interval has not passed, and otherwise requests
 * users. The response callback parses the users and the paging state, then rebuilds one
 * CircleRecommendItem row per user on the UI thread. Closing the block records a time on the
 * stored SuggestItem, and later load calls compare against that time.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.NetEndListener;
import bili.MomentEventReporter;
import bili.GameIdMapping;
import bili.GameSceneFactory;
import bili.LayoutRes;
import bili.MiscUtils;
import bili.NetSceneQueue;
import bili.UsersByRecoIdScene;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.SuggestStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import bili.IdRes2;

/**
 * 大神推荐
 */
public class CircleRecommendUsersView extends BaseHeaderView {
    private static final String TAG = "rowan|" + CircleRecommendUsersView.class.getSimpleName();
    private Context context;
    /**
     * Paging cursor sent with each request; it starts at 0 and is replaced by the server's
     * lastIndex after each non-empty response.
     */
    private int lastIndex = 0;
    /**
     * True only when the response's hasMore field equals 1; it decides whether the change-batch
     * button is shown.
     */
    private boolean hasMore;
    @BindView(IdRes2.title_tv)
    TextView mTitleTv;
    @BindView(IdRes2.close_iv)
    ImageView mCloseIv;
    @BindView(IdRes2.recommend_users_area)
    LinearLayout mRecommendUsersArea;
    @BindView(IdRes2.change_users_tv)
    TextView mChangeUsersTv;
    @BindView(IdRes2.all_attention)
    TextView mAllAttention;
    @BindView(IdRes2.content_view)
    View mContentView;
    @BindView(IdRes2.bottom_area)
    View mBottomArea;
    @BindView(IdRes2.header_pading)
    View mHeaderPading;
    /**
     * Optional; when it is null, the padding view is left alone on show and hide, and no close or
     * content-change callbacks fire.
     */
    SuggestHeaderFactory.HeaderListener listener;
    private String title;
    /**
     * The current batch; it is refilled only on the UI thread from a non-empty response, and
     * attentionAll and refreshView read it.
     */
    private List<RecommendUser> users = new ArrayList<>();
    private SuggestItem suggestItem;
    private ContextWrapper contextWrapper;

    public CircleRecommendUsersView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.circle_recommend_users_view, this, true);
        ButterKnife.bind(this);
        mCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content is hidden even when no listener is set; only the padding and onClose
                // depend on the listener.
                mContentView.setVisibility(GONE);
                if (listener != null) {
                    mHeaderPading.setVisibility(GONE);
                    listener.onClose();
                }
                // Reads contextWrapper and suggestItem, so bindSuggest must have run before the
                // close button is clicked. The stored save time is read later by load.
                SuggestItem item = SuggestManager.getInstance().getSuggest(contextWrapper.gameId, suggestItem.f_suggestId);
                if (item != null) {
                    // load compares this save time and the item's f_closeTime to decide whether
                    // the block stays hidden.
                    item.f_saveTime = System.currentTimeMillis();
                    SuggestStorage.getInstance().addOrUpdate(item);
                }
            }
        });
        mAllAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attentionAll();
                // 专有上报：大神推荐“一键关注”
                MomentEventReporter.reportEvent23422();
            }
        });
        mAllAttention.setEnabled(true);
        mChangeUsersTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until a response arrives, so repeated taps cannot
                // queue several fetches; the callback re-enables it whatever the result.
                mChangeUsersTv.setEnabled(false);
                MomentEventReporter.reportEvent23416();
                loadRecommendUsers();
            }
        });
    }

    /**
     * 一键关注
     */
    private void attentionAll() {
        // No request is sent for an empty batch.
        if (users.size() == 0) {
            return;
        }
        // A set drops duplicate ids, so each user id is sent once even if the list holds it twice.
        Set<Long> tmpUids = new HashSet<>();
        for (RecommendUser recommendUser : users) {
            tmpUids.add(recommendUser.userId);
        }
        LegacyNetScene netScene = GameSceneFactory.createSetScene(tmpUids);
        if (netScene != null) {
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int seqNo, int errCode, String errMsg, JSONObject responseData, Object extra) {
                    if (seqNo == 0 && errCode == 0) {
                        onAttentionAllDone();
                    } else {
                        // A failure is only logged; the rows keep their current button state.
                        TLog.e(TAG, "服务器返回失败，错误信息：" + errMsg);
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
    }

    /**
     * 一键关注结束操作
     */
    private void onAttentionAllDone() {
        if (mRecommendUsersArea != null) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each child is cast to CircleRecommendItem, which holds because refreshView
                    // adds only such rows.
                    for (int i = 0; i < mRecommendUsersArea.getChildCount(); i++) {
                        CircleRecommendItem recommendItem = (CircleRecommendItem) mRecommendUsersArea.getChildAt(i);
                        // false stops each row from notifying the list; the single notify below
                        // covers the whole batch.
                        recommendItem.showFollowed(false);
                    }
                    if (contextWrapper != null && contextWrapper.listViewListener != null) {
                        contextWrapper.listViewListener.notifyDataChanged();
                    }
                    // On any platformId other than 10012, the follow-all button stays disabled
                    // until the next fetch re-enables it; on 10012 it stays enabled.
                    if (GameIdMapping.platformId != 10012) {
                        mAllAttention.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * 加载推荐用户数据
     */
    private void loadRecommendUsers() {
        // Needs bindSuggest to have run, because it reads contextWrapper and suggestItem; the
        // suggest id is narrowed to int, and lastIndex requests the batch after the previous one.
        LegacyNetScene netScene = new UsersByRecoIdScene(contextWrapper.gameId,
                (int) suggestItem.f_suggestId, lastIndex);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int seqNo, int errCode, String errMsg, JSONObject responseData, Object extra) {
                // All view work is posted through this Activity, so the context given to the
                // constructor must be an Activity, or this cast throws ClassCastException.
                Activity activity = (Activity) context;
                // 恢复按钮可点击状态
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChangeUsersTv.setEnabled(true);
                        mAllAttention.setEnabled(true);
                    }
                });
                if (seqNo == 0 && errCode == 0) {
                    try {
                        // A missing data object throws JSONException, which is logged below; the
                        // view then stays as it was, apart from the re-enabled buttons.
                        final JSONObject data = responseData.getJSONObject("data");
                        TLog.d(TAG, "大神推荐返回数据：" + responseData);
                        // title is written here, outside the posted runnable, and read later by
                        // refreshView on the UI thread.
                        title = data.optString("title");
                        final JSONArray list = data.optJSONArray("list");
                        // An empty or missing list hides the block but keeps the old users and
                        // lastIndex.
                        if (list == null || list.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mContentView.setVisibility(GONE);
                                    if (listener != null) {
                                        mHeaderPading.setVisibility(GONE);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Replaces the previous batch, so follow-all covers only
                                        // the users now shown.
                                        users.clear();
                                        for (int i = 0; i < list.length(); i++) {
                                            RecommendUser recommendUser = new RecommendUser(list.getJSONObject(i));
                                            users.add(recommendUser);
                                        }
                                        // For example, hasMore 1 shows the change button, while 0
                                        // or a missing field hides it.
                                        hasMore = 1 == data.optInt("hasMore");
                                        lastIndex = data.optInt("lastIndex");
                                        refreshView();
                                        if (!users.isEmpty() && listener != null) {
                                            listener.onContentChanged();
                                        }
                                    } catch (JSONException e) {
                                        TLog.printStackTrace(e);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        TLog.printStackTrace(e);
                    }
                } else {
                    TLog.e(TAG, "拉取失败，ErrMsg:" + errMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the request fails, only the content is hidden; the padding view
                            // and the listener are left alone.
                            mContentView.setVisibility(GONE);
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        mTitleTv.setText(title);
        mContentView.setVisibility(VISIBLE);
        if (listener != null) {
            mHeaderPading.setVisibility(VISIBLE);
        }
        mChangeUsersTv.setVisibility(hasMore ? VISIBLE : GONE);
        // Old rows are removed before new ones are added, so the rows match the users one to one.
        mRecommendUsersArea.removeAllViews();
        for (RecommendUser recommendUser : users) {
            CircleRecommendItem recommendItem = new CircleRecommendItem(context, contextWrapper);
            recommendItem.bindUser(recommendUser);
            mRecommendUsersArea.addView(recommendItem);
        }
        if (users.size() > 0) {
            mBottomArea.setVisibility(VISIBLE);
        } else {
            mBottomArea.setVisibility(GONE);
        }
    }

    @Override
    public void load() {
        // f_showClose equal to 1 shows the close button; any other value hides it.
        if (suggestItem.f_showClose == 1) {
            mCloseIv.setVisibility(VISIBLE);
        } else {
            mCloseIv.setVisibility(GONE);
        }
        SuggestItem item = SuggestManager.getInstance().getSuggest(contextWrapper.gameId, suggestItem.f_suggestId);
        // If there is no stored item or either time is 0, the check is skipped and users are
        // fetched. For example, a block closed 600000 ms ago with f_closeTime 86400000 gives
        // 600000 < 86400000, so it stays hidden and no request is sent.
        if (item != null && item.f_saveTime > 0 && item.f_closeTime > 0) {
            long showedDuration = System.currentTimeMillis() - item.f_saveTime;
            if (showedDuration < item.f_closeTime) {
                mContentView.setVisibility(GONE);
                if (listener != null) {
                    mHeaderPading.setVisibility(GONE);
                }
                return;
            }
        }
        loadRecommendUsers();
    }

    @Override
    public void setListener(SuggestHeaderFactory.HeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindSuggest(SuggestItem suggestItem, Object contextWrapper) {
        this.suggestItem = suggestItem;
        this.contextWrapper = (ContextWrapper) contextWrapper;
    }

    /**
     * One recommended user, parsed from a list entry; through optString and optInt, a missing
     * string key becomes an empty string and a missing int key becomes 0.
     */
    public static class RecommendUser {
        public long userId;
        public String nickname;
        public String avatar;
        public String verifyTag;
        public String color;
        public int jumpType;
        public int sex;
        public String border;
        public String desc;

        RecommendUser(JSONObject jsonObject) {
            userId = MiscUtils.getLong(jsonObject, "userId");
            nickname = jsonObject.optString("nickname");
            avatar = jsonObject.optString("avatar");
            verifyTag = jsonObject.optString("v");
            // The short key v holds the verify tag.
            color = jsonObject.optString("color");
            jumpType = jsonObject.optInt("jumpType");
            sex = jsonObject.optInt("sex");
            border = jsonObject.optString("border");
            desc = jsonObject.optString("desc");
        }

        @Override
        public String toString() {
            return "RecommendUserData{" +
                    "userId=" + userId +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", v='" + verifyTag + '\'' +
                    ", color='" + color + '\'' +
                    ", jumpType=" + jumpType +
                    ", sex=" + sex +
                    ", border='" + border + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
