/*
 * Shows the user's subscribed and unsubscribed activities in one ListView and lets the user toggle
 * each subscription. onCreate wires the views and calls loadSubscribeList. Its shared callback
 * rebuilds the items list on the UI thread, putting a header row before each group, and refreshes
 * the adapter, which holds the same list instance. Each row's button sends a SubscribeActiveScene.
 * On success it posts a global subscribe-changed event and reloads the whole list, and
 * pull-to-refresh reloads the same way.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ButtonRegistry;
import bili.EventCenter;
import bili.GameToolsManager;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.ManageSubscribeRequest;
import bili.NetEndListener;
import bili.SafeClickListener;
import bili.SceneCenter;
import bili.SetUserGameViewScene;
import bili.SubscribeActiveScene;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订阅活动管理页面
 */
public class ActiveSubscribeManageActivity extends BaseActivity {
    private ListView listView;
    /**
     * Shared by reference with SubscribeAdapter, so the callback changes this list in place
     * (clear, then add) and must call notifyDataSetChanged afterwards. Assigning a new list object
     * here would leave the adapter showing the old one.
     */
    private List<SubscribeItem> items = new ArrayList<>();
    private SubscribeAdapter adapter;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    
    /**
     * One list row. It is either a section header (type 1, only title set) or a game activity
     * parsed from the server JSON (type 0 or 2). The type doubles as the adapter's view type.
     */
    class SubscribeItem {
        public String title;
        public int gameId;
        public String gameIcon;
        public String gameName;
        public String activeName;
        public String moreNew;
        public JSONObject jumpUrl;
        public int type;//0 已订阅，1 title，2 未订阅
        
        public SubscribeItem(String title) {
            this.title = title;
            this.type = 1;
        }
        
        /**
         * With a null JSON object nothing is set, so type stays at its default 0 and the row
         * renders as a subscribed entry with null texts. Missing keys give 0 from optInt, "" from
         * optString and null from optJSONObject.
         */
        public SubscribeItem(JSONObject jsonObject, int type) {
            if (jsonObject != null) {
                gameId = jsonObject.optInt("gameId");
                gameIcon = jsonObject.optString("gameIcon");
                gameName = jsonObject.optString("gameName");
                activeName = jsonObject.optString("activeName");
                moreNew = jsonObject.optString("moreNew");
                jumpUrl = jsonObject.optJSONObject("jumpUrl");
                this.type = type;
            }
        }
    }
    
    class SubscribeAdapter extends BaseAdapter {
        private List<SubscribeItem> items;
        private Context context;
        private List<View> viewList = new ArrayList<>();

        public SubscribeAdapter(Context context, List<SubscribeItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates one of two layouts by view type and caches a holder in the view's tag. A
         * recycled convertView is assumed to match the type, because ListView only hands back
         * views of the same getItemViewType. Types 0 and 2 share the item layout and differ only
         * in what bind shows. Listeners are attached again on every call so they capture the item
         * now at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            TitleViewHolder titleViewHolder = null;
            ItemViewHolder itemViewHolder = null;
            final SubscribeItem item = (SubscribeItem) getItem(position);
            if (convertView == null) {
                switch (type) {
                    case 0:
                    case 2:{
                        convertView = LayoutInflater.from(context).inflate(LayoutIds.subscribe_manage_list_item, parent, false);
                        itemViewHolder = new ItemViewHolder(convertView);
                        convertView.setTag(itemViewHolder);
                    }break;
                    case 1:{
                        convertView = LayoutInflater.from(context).inflate(LayoutIds.subscribe_manage_list_title, parent, false);
                        titleViewHolder = new TitleViewHolder(convertView);
                        convertView.setTag(titleViewHolder);
                    }break;
                    default:
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                    case 2:{
                        itemViewHolder = (ItemViewHolder) convertView.getTag();
                    }break;
                    case 1:{
                        titleViewHolder = (TitleViewHolder) convertView.getTag();
                    }break;
                    default:  
                        break;
                   
                }               
            }
            switch (type) {
            case 0:
            case 2:{
                itemViewHolder.bind(item);
                // Tapping the row opens the game through the item's jumpUrl, using a GameItem that
                // carries only the gameId, then sends a view report in the background.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameItem gameItem = new GameItem();
                        gameItem.f_gameId = item.gameId;
                        ButtonRegistry.openGame(context, item.jumpUrl, gameItem);
                        SetUserGameViewScene scene = new SetUserGameViewScene(AccountMgr.getInstance().getMyselfUserId(), 1002, String.valueOf(gameItem.f_gameId));
                        SceneCenter.getInstance().sendInBackground(scene);
                    }
                });
                // The button toggles the subscription. Example: an unsubscribed row (type 2) shows
                // "订阅中..." and sends operation 1, and a subscribed row (type 0) shows "取消订阅中..."
                // and sends 2. The progress dialog stays up until a main-handler post hides it,
                // which happens on both success and failure.
                itemViewHolder.actionButton.setOnClickListener(new SafeClickListener() {
                    
                    @Override
                    protected void onSafeClick(View v) {
                        LegacyNetScene legacyNetScene = null;
                        long userId = AccountMgr.getInstance().getMyselfUserId();
                        String progressText = item.type == 0 ? "取消订阅中..." : "订阅中...";
                        showProgress(progressText);
                        legacyNetScene = new SubscribeActiveScene(userId, item.gameId, 
                                (item.type == 2 ? 1 : 2), String.valueOf(item.gameId));
                        legacyNetScene.setCallback(new NetEndListener() {

                            @Override
                            public void onNetEnd(int errCode, int retCode, String msg, JSONObject data,
                                    Object callerData) {
                                // Only when both codes are 0 is the change treated as done.
                                // item.type is flipped locally, listeners elsewhere are told
                                // through the event, and the list is reloaded from the server,
                                // which replaces this item anyway. The reload, the progress hiding
                                // and the toast are posted to the main handler rather than run
                                // inside the callback.
                                if (errCode == 0 && retCode == 0) {
                                    if (item.type == 2) {
                                        item.type = 0;
                                    } else {
                                        item.type = 2;
                                    }
                                    EventCenter.getInstance().postEventWithData(EventId.ON_GAME_SUBSCRIBE_OR_CANCEL, null);
                                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadSubscribeList();
                                            hideProgress();
                                        }
                                    });
                                } else {
                                    // On failure the item keeps its type and the server's message
                                    // is shown as a toast.
                                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            TGTToast.showToast(msg);
                                            hideProgress();
                                        }
                                    });
                                }
                            }
                            
                        });
                        SceneCenter.getInstance().sendInBackground(legacyNetScene);
                    }
                });
            }break;
            case 1:{
                titleViewHolder.bind(item);
            }break;
            default:  
                break;            
           }
           return convertView;
        }
        
        /**
         * Must cover every value getItemViewType returns (0, 1 and 2), since ListView requires
         * view types in the range 0 to count minus 1.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }
        
        @Override
        public int getItemViewType(int position) {
            SubscribeItem item = (SubscribeItem) getItem(position);
            return item.type;
        }
    }
    
    
    /**
     * Holds the child views looked up once at inflation, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    class ItemViewHolder {
        View itemView;
        ImageView icon;
        TextView nameText;
        TextView gameNameText;
        TextView activeNameText;
        TextView actionButton;
        
        public ItemViewHolder(View itemView) {
            if (itemView != null) {
                this.icon = (ImageView) itemView.findViewById(ViewIds3.game_icon);
                this.nameText = (TextView) itemView.findViewById(ViewIds3.text);
                this.gameNameText = (TextView) itemView.findViewById(ViewIds3.text2);
                this.activeNameText = (TextView) itemView.findViewById(ViewIds3.active_text);
                this.actionButton = (TextView) itemView.findViewById(ViewIds3.action);
                this.itemView = itemView;
            }
        }
        
        /**
         * Type 0 gets the "取消订阅" label with the extra text line shown. Any other type gets "订阅"
         * with that line hidden. Both branches set visibility explicitly rather than relying on
         * the layout's defaults.
         */
        public void bind(SubscribeItem item) {
            if (item != null) {
                nameText.setText(item.gameName);
                ImageViewLoader.loadImage(item.gameIcon, icon);
                activeNameText.setText(item.moreNew);
                gameNameText.setText(item.activeName);
                if (item.type == 0) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("取消订阅");
                    activeNameText.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setText("订阅");
                    actionButton.setVisibility(View.VISIBLE);
                    activeNameText.setVisibility(View.GONE);
                }
            }
        }
    }
    
    class TitleViewHolder {
        TextView titleText;
        
        public TitleViewHolder(View itemView) {
            this.titleText = (TextView) itemView.findViewById(ViewIds3.title_text);
        }
        
        public void bind(SubscribeItem item) {
            if (item != null) {
                titleText.setText(item.title);
            }
        }
    }
    
    /**
     * Must run after setContentView, since it looks up views, and before any load, since the
     * callback uses adapter, emptyView and refreshLayout. Pull-to-refresh goes through the same
     * loadSubscribeList path as the first load.
     */
    private void initViews() {
        listView = (ListView) findViewById(ViewIds3.listView);
        adapter = new SubscribeAdapter(this, items);
        listView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds3.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadSubscribeList();
            }
        });
        emptyView = findViewById(ViewIds3.empty_view);
    }
    
    /**
     * Sends the list request in the background, and the results arrive in subscribeCallback. It is
     * called from onCreate, from pull-to-refresh and after each successful toggle.
     */
    private void loadSubscribeList() {
        long userId = AccountMgr.getInstance().getMyselfUserId();
        LegacyNetScene legacyNetScene = new ManageSubscribeRequest(userId);
        legacyNetScene.setCallback(subscribeCallback);
        SceneCenter.getInstance().sendInBackground(legacyNetScene);
    }
    
    /**
     * The second callback argument is treated as the return code. Success needs both codes to be 0
     * and a non-null response, and every view update runs through runOnUiThread.
     */
    private NetEndListener subscribeCallback = new NetEndListener() {

        @Override
        public void onNetEnd(int errCode, int scene, final String msg, final JSONObject responseJson,
                Object callerData) {
            if (errCode == 0 && scene == 0 && responseJson != null) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        JSONObject data = responseJson.optJSONObject("data");
                        JSONArray subscribeList = data.optJSONArray("subscribeList");
                        SubscribeItem item = null;
                        // The list is rebuilt from scratch each time. Example: 2 subscribed and 0
                        // unsubscribed entries give 3 rows, the "已订阅" header and two type-0 rows.
                        // No "未订阅" header appears, because a header is added only for a non-empty
                        // array.
                        items.clear();
                        if (subscribeList != null && subscribeList.length() > 0) {
                            items.add(new SubscribeItem("已订阅"));
                            for (int i = 0; i < subscribeList.length(); i++) {
                                JSONObject itemJson = subscribeList.optJSONObject(i);
                                item = new SubscribeItem(itemJson, 0);
                                items.add(item);
                            }
                        }
                        JSONArray unSubscribeList = data.optJSONArray("unsubscribeList");
                        if (unSubscribeList != null && unSubscribeList.length() > 0) {
                            items.add(new SubscribeItem("未订阅"));
                            for (int i = 0; i < unSubscribeList.length(); i++) {
                                JSONObject itemJson = unSubscribeList.optJSONObject(i);
                                item = new SubscribeItem(itemJson, 2);
                                items.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // With both arrays empty or missing no header is added, so the empty view
                        // replaces the list.
                        if (items.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        // Stops the pull-to-refresh spinner in both outcomes, including loads that
                        // no pull started.
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                // On failure the old items stay in the adapter, but the list is hidden behind the
                // empty view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(msg);
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        }
        
    };

    /**
     * setContentView must come before initViews, and initViews before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订阅");
        setContentView(LayoutIds.activity_active_subscribe_manage);
        initViews();
        loadSubscribeList();
    }
}
