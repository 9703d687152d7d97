/*
 * Renders a mixed list of three row kinds: a horizontal strip of recently viewed games, game
 * update rows and event rows. The ActiveInfo factories turn JSON into rows whose type field picks
 * the layout and the holder. getView inflates a layout only when no recycled view is given, keeps
 * the holder as the view tag and rebinds it on every call. Clicks on update and event rows pass
 * the row's jump JSON and game id to ButtonRegistry.handleJump and then queue a background request
 * on NetSceneQueue. The strip gets a fresh RecentGameAdapter on each bind, spaced by
 * RecentGameDecoration.
 */
package com.tencent.gamehelper.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.NetEndListener;
import bili.MmkvPrefs;
import bili.ButtonRegistry;
import bili.FloatDensityUtil;
import bili.DrawableRes2;
import bili.IdRes;
import bili.ImageLoadHelper;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.NetSceneQueue;
import bili.ResourceIds5;
import bili.RouteOpener;
import bili.SetUserGameViewScene;
import bili.ViewActiveScene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the list given to the constructor itself, not a copy, so changes to that list appear
     * after notifyDataSetChanged.
     */
    List<ActiveInfo> items = new ArrayList<>();


    public ActiveInfoAdapter(Context context, List<ActiveInfo> list) {
        items = list;
        this.context = context;
    }


    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie in 0..2 here: 0 is the recent
        // strip, 1 an update row and 2 an event row.
        return 3;
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return items != null ? items.get(position).type : 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ActiveHolder activeHolder = null;
        UpdateHolder updateHolder = null;
        RecentGamesHolder recentGamesHolder = null;
        ActiveInfo activeInfo = items.get(position);
        // ListView hands back a recycled view only for the same view type, so the tag cast in the
        // else branch matches the holder created in this branch.
        if (convertView == null) {
            if (type == 1) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds5.item_active_update, null);
                updateHolder = new UpdateHolder(context, convertView);
                convertView.setTag(updateHolder);
            } else if (type == 2) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds5.item_active_info, null);
                activeHolder = new ActiveHolder(context, convertView);
                convertView.setTag(activeHolder);
            } else if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds5.item_active_recent, null);
                recentGamesHolder = new RecentGamesHolder(context, convertView);
                convertView.setTag(recentGamesHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(ResourceIds5.item_active_recent, null);
                recentGamesHolder = new RecentGamesHolder(context, convertView);
                convertView.setTag(recentGamesHolder);
            }
        } else {
            if (type == 1) {
                updateHolder = (UpdateHolder) convertView.getTag();
            } else if (type == 2) {
                activeHolder = (ActiveHolder) convertView.getTag();
            } else if (type == 0) {
                recentGamesHolder = (RecentGamesHolder) convertView.getTag();
            } else {
                recentGamesHolder = (RecentGamesHolder) convertView.getTag();
            }
        }
        if (type == 0) {
            recentGamesHolder.bind(activeInfo);
        } else if (type == 1) {
            updateHolder.bind(activeInfo);
            // The "more new" tag is hidden when this row sits at position 0 with an empty
            // recentlyViewed list, or at position 1 with a non-empty one. Any row at position 2 or
            // later shows it.
            if ((position == 0 && activeInfo.recentlyViewed.isEmpty()) || (position == 1 && !activeInfo.recentlyViewed.isEmpty())) {
                updateHolder.moreNewTag.setVisibility(View.GONE);
            } else {
                updateHolder.moreNewTag.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so a recycled view acts on the row it now
            // shows.
            updateHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameItem gameItem = new GameItem();
                    gameItem.f_gameId = activeInfo.gameId;
                    ButtonRegistry.handleJump(context, activeInfo.gameJumpUrl, gameItem);
                    // After the jump, queues SetUserGameViewScene in the background with the
                    // current user id, the constant 1002 and the game id as a string. Its result
                    // is not read.
                    NetSceneQueue.getInstance().sendInBackground(new SetUserGameViewScene(AccountMgr.getInstance().getMyselfUserId(), 1002, String.valueOf(gameItem.f_gameId)));
                }
            });
        } else if (type == 2) {
            activeHolder.bind(activeInfo);
            activeHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameItem gameItem = new GameItem();
                    gameItem.f_gameId = activeInfo.gameId;
                    ButtonRegistry.handleJump(context, activeInfo.activeJumpUrl, gameItem);
                    // The scene is sent with an empty callback, so its response is ignored.
                    LegacyNetScene scene = new ViewActiveScene(activeInfo.activeId);
                    scene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject responseJson, Object extraData) {

                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(scene);
                }
            });
        }
        return convertView;
    }


    /**
     * Caches the event-row views by id. The view must be non-null, or every field stays null and
     * bind cannot set them.
     */
    static class ActiveHolder {
        TextView name;
        ImageView icon;
        TextView onceName;
        ImageView newIcon;
        TextView content;
        TextView viewCount;
        View root;

        ActiveHolder(Context context, View view) {
            if (view != null) {
                name = (TextView) view.findViewById(IdRes.name);
                icon = (ImageView) view.findViewById(IdRes.active_icon);
                onceName = (TextView) view.findViewById(IdRes.onceName);
                newIcon = (ImageView) view.findViewById(IdRes.new_icon);
                content = (TextView) view.findViewById(IdRes.content);
                viewCount = (TextView) view.findViewById(IdRes.view_count);
                root = view;
            }
        }


        public void bind(ActiveInfo info) {
            if (info == null) {
                return;
            }
            name.setText(info.activeName);
            // The prize text is shown after a fixed label.
            content.setText(String.format("奖品：%s", info.activeContent));
            ImageLoadHelper.loadRoundedImage(info.activeIcon, icon, DrawableRes2.default_active_icon, 9, 10);
            // The badge is loaded and shown only when newIcon is non-empty, and hidden otherwise,
            // so a recycled row never keeps an old badge.
            if (!TextUtils.isEmpty(info.newIcon)) {
                ImageViewLoader.loadInto(info.newIcon, newIcon);
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }
            viewCount.setText(String.format("%d浏览", info.viewTimes));
            // An empty onceName is written as "" rather than skipped, which clears text left over
            // from a recycled row.
            if (!TextUtils.isEmpty(info.onceName)) {
                onceName.setText(info.onceName);
            } else {
                onceName.setText("");
            }
        }
    }

    static class UpdateHolder {
        TextView title;
        ImageView icon;
        TextView updateInfo;
        View moreNewTag;
        View root;

        UpdateHolder(Context context, View view) {
            if (view != null) {
                title = (TextView) view.findViewById(IdRes.title);
                icon = (ImageView) view.findViewById(IdRes.icon);
                updateInfo = (TextView) view.findViewById(IdRes.update_info);
                moreNewTag = view.findViewById(IdRes.more_new);
                root = view;
            }
        }


        public void bind(ActiveInfo info) {
            if (info == null) {
                return;
            }
            title.setText(info.gameName);
            // With a date, the line reads the formatted date, a fixed suffix, two spaces and then
            // moreNew. For example, date "08:30" and moreNew "v2" give "08:30", the suffix, "
            // v2". Without a date the line is cleared.
            if (!TextUtils.isEmpty(info.date)) {
                StringBuilder builder = new StringBuilder(info.date).append("更新  ");
                builder.append(info.moreNew);
                updateInfo.setText(builder.toString());
            } else {
                updateInfo.setText("");
            }
            ImageViewLoader.loadInto(info.gameIcon, icon);
        }
    }

    /**
     * The layout manager, the spacing decoration and the subscribe click are set once per inflated
     * row. Doing this in bind would add another decoration on each rebind.
     */
    static class RecentGamesHolder {
        Context context;
        RecyclerView recyclerView;
        TextView subscribeButton;
        LinearLayout container;


        public RecentGamesHolder(final Context context, View root) {
            this.context = context;
            recyclerView = (RecyclerView) root.findViewById(IdRes.recyclerView);
            container = (LinearLayout) root.findViewById(IdRes.context_layout);
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecentGameDecoration(context));
            subscribeButton = (TextView) root.findViewById(IdRes.push_subscribe);
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteOpener.open(context, "active_subscribe");
                }
            });
        }


        public void bind(ActiveInfo info) {
            // Each bind builds a new adapter over a copy of the list, so later edits to
            // recentlyViewed reach the strip only on the next bind.
            recyclerView.setAdapter(new RecentGameAdapter(context, info.recentlyViewed));
            // The container is hidden when the list is empty and shown otherwise.
            if (info.recentlyViewed != null && info.recentlyViewed.isEmpty()) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pads strip items horizontally. The first item gets 16dp on the left and 12dp on the right,
     * and each later item gets 12dp on both sides. Three items therefore start 16dp from the edge
     * with 24dp between neighbours.
     */
    public static class RecentGameDecoration extends RecyclerView.ItemDecoration {

        private int leftSpacing;
        private int rightSpacing;


        public RecentGameDecoration(Context context) {
            leftSpacing = FloatDensityUtil.dp2px(context, 16.0f);
            rightSpacing = FloatDensityUtil.dp2px(context, 12.0f);
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // getViewAdapterPosition returns -1 for a view with no adapter position, so such views
            // also get the first-item padding.
            if (index < 1) {
                outRect.left = leftSpacing;
                outRect.right = rightSpacing;
            } else {
                outRect.left = outRect.right = rightSpacing;
            }
        }
    }

    /**
     * Shows one icon per recent game. The list is copied at construction and not changed
     * afterwards.
     */
    public static class RecentGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<RecentGameInfo> items = new ArrayList<>();


        RecentGameAdapter(Context context, List<RecentGameInfo> items) {
            this.context = context;
            this.items.addAll(items);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final RecentGameInfo info = items.get(position);
            // onCreateViewHolder only returns GameViewHolder, so this check passes for every
            // holder here.
            if (viewHolder instanceof GameViewHolder) {
                String icon = info.gameIcon;
                int defaultIconId = DrawableRes2.wg_default_bg;
                WGImageLoader.displayUrlRes(icon, ((GameViewHolder) viewHolder).icon, defaultIconId);
                ((GameViewHolder) viewHolder).icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameItem gameItem = new GameItem();
                        gameItem.f_gameId = info.gameId;
                        ButtonRegistry.handleJump(context, info.jumpUrl, gameItem);
                    }
                });
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(ResourceIds5.item_recent_game, null);
            return new GameViewHolder(view);
        }
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public GameViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(IdRes.icon);
        }
    }

    /**
     * One list row. type picks the row kind (0 recent, 1 update, 2 event), and each factory fills
     * only the fields its kind uses. A null JSON leaves type at 0, so that row renders as a recent
     * strip with its container hidden.
     */
    public static class ActiveInfo {
        public int type;
        int activeType;
        int activeId;
        int gameId;
        int viewTimes;
        long eventTime;
        String activeName;
        String onceName;
        String activeIcon;
        String activeContent;
        String newIcon;
        JSONObject activeJumpUrl;//jumpUrl
        String moreNew;
        String gameIcon;
        String gameName;
        String date;
        JSONObject gameJumpUrl;
        public List<RecentGameInfo> recentlyViewed = new ArrayList<>();


        /**
         * Formats a millisecond timestamp relative to "now", which is the system clock plus the
         * long stored under long_time_stamp in the default MmkvPrefs. Negative input gives an
         * empty string.
         */
        @SuppressLint("SimpleDateFormat")
        private static String formatTime(long ts, SimpleDateFormat dataFormat) {
            if (ts < 0) {
                return "";
            }
            long timeDiff = System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp");
            long secondDiff = (timeDiff - ts) / 1000;
            // Within the last 24 hours only the time of day is shown. A timestamp 23 hours old
            // shows HH:mm even if it fell on the previous calendar day. Timestamps in the future
            // skip this branch.
            if (secondDiff < 24 * 3600 && secondDiff >= 0) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                return timeFormat.format(new Date(ts));
            } else {
                Calendar current = Calendar.getInstance();
                current.setTimeInMillis(timeDiff);
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(ts);
                Date date = new Date(ts);
                int yearDiff = current.get(Calendar.YEAR) - time.get(Calendar.YEAR);
                // Day-of-year is compared only within the same year. For example, 31 December seen
                // on 1 January has yearDiff 1 and falls through to the full date. Inside one year,
                // a difference of one or two days returns one of two fixed labels.
                int dayDiff = current.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
                if (yearDiff == 0 && dayDiff == 1) {
                    return "昨天";
                } else if (yearDiff == 0 && dayDiff == 2) {
                    return "前天";
                } else {
                    // With no caller format, the full date-and-time pattern is used.
                    if (dataFormat == null) {
                        dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    }
                    return dataFormat.format(date);
                }
            }
        }


        /**
         * Reads the recentlyView array and turns each element into a RecentGameInfo, whose
         * constructor needs a non-null object. A missing or empty array leaves the strip empty.
         */
        public static ActiveInfo createRecent(JSONObject jsonObject) {
            ActiveInfo rel = new ActiveInfo();
            if (jsonObject != null) {
                JSONArray recentGamesArray = jsonObject.optJSONArray("recentlyView");
                rel.type = 0;
                if (recentGamesArray != null && recentGamesArray.length() > 0) {
                    for (int i = 0; i < recentGamesArray.length(); ++i) {
                        rel.recentlyViewed.add(new RecentGameInfo(recentGamesArray.optJSONObject(i)));
                    }
                }
            }
            return rel;
        }


        /**
         * "date" holds seconds as a string, for example "60", which becomes 60000 ms. A missing or
         * non-numeric value makes Long.valueOf throw. The exception is caught, and date stays
         * null, so bind clears the update text.
         */
        public static ActiveInfo createUpdate(JSONObject jsonObject) {
            ActiveInfo rel = new ActiveInfo();
            if (jsonObject != null) {
                rel.type = 1;
                rel.gameId = jsonObject.optInt("gameId");
                rel.gameName = jsonObject.optString("gameName");
                rel.gameIcon = jsonObject.optString("gameIcon");
                rel.moreNew = jsonObject.optString("moreNew");
                try {
                    // The date-only pattern applies only to timestamps more than two calendar days
                    // back. Nearer ones get HH:mm or a day label from formatTime.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Long ts = Long.valueOf(jsonObject.optString("date"));
                    rel.date = formatTime(ts * 1000, format);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rel.gameJumpUrl = jsonObject.optJSONObject("jumpUrl");
            }
            return rel;
        }


        /**
         * gameId comes from the caller, not from the JSON. The jumpUrl object is stored as
         * activeJumpUrl for the row's click handler.
         */
        public static ActiveInfo createActive(int gameId, JSONObject jsonObject) {
            ActiveInfo rel = new ActiveInfo();
            if (jsonObject != null) {
                rel.type = 2;
                rel.activeType = jsonObject.optInt("activeType");
                rel.viewTimes = jsonObject.optInt("viewTimes");
                rel.activeName = jsonObject.optString("activeName");
                rel.activeId = jsonObject.optInt("activeId");
                rel.gameId = gameId;
                rel.onceName = jsonObject.optString("onceName");
                rel.eventTime = jsonObject.optLong("eventTime");
                rel.activeIcon = jsonObject.optString("activeIcon");
                rel.activeContent = jsonObject.optString("activeContent");
                rel.newIcon = jsonObject.optString("newIcon");
                rel.activeJumpUrl = jsonObject.optJSONObject("jumpUrl");
            }
            return rel;
        }
    }

    /**
     * One icon of the recent-games strip, read from a non-null JSON object. Missing keys give "",
     * 0 or null through optString, optInt and optJSONObject.
     */
    public static class RecentGameInfo {
        int gameId;
        String gameIcon;
        JSONObject jumpUrl;


        public RecentGameInfo(JSONObject jsonObject) {
            gameIcon = jsonObject.optString("gameIcon");
            gameId = jsonObject.optInt("gameId");
            jumpUrl = jsonObject.optJSONObject("jumpUrl");
        }
    }
}
