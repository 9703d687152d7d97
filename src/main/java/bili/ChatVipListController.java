/*
 * Drives a horizontal strip of chat VIP members in a RecyclerView shown above a ListView. Enter
 * and exit events for the group named by roleFriendShip add or remove members. Paged
 * SpecialOnlinesScene requests also fill the list through netCallback. Both routes post to
 * mainHandler and end in refreshView, which sets visibility, scroll position and paddings. Callers
 * set roleFriendShip, vipCount and itemSpacing, then call setRecyclerView, before
 * setLoadMoreEnabled or reload; release stops event delivery.
 */
package bili;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.ChatVip;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.adapter.VipCustomAdapter;
import com.tencent.gamehelper.webview.DividerItemDecoration;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatVipListController implements GameEventListener
{
    /**
     * Created in setRecyclerView, and every adapter call below assumes that has already happened.
     */
    protected VipCustomAdapter adapter;
    protected Handler mainHandler = GameToolsManager.getInstance().getMainHandler();
    private RecyclerView recyclerView;
    private ListView listView;
    private LinearLayoutManager layoutManager;
    private Context context;
    /**
     * Page number sent with each request: reload starts it at 1 and the scroll listener increments
     * it.
     */
    private int pageIndex;
    private int vipCount = 0;//最大显示的vip数量
    private RoleFriendShip roleFriendShip;
    /**
     * Set from each successful response as pageCount > pageIndex, and it gates further page
     * requests.
     */
    private boolean hasMore;
    private boolean loadMoreEnabled;
    private int itemSpacing = 0;
    private boolean paddingAdjust;
    private boolean compactMode;//紧凑模式,小于等于一个内容的时候不展示
    private EventSubscriptions eventCenter = new EventSubscriptions();
    private boolean exitEnabled = true;
    public ChatVipListController() {
        // Subscriptions start at construction, before any group is set, so events that arrive
        // early are dropped by the null roleFriendShip check.
        this.eventCenter.subscribe(EventId.ON_CHAT_VIP_ENTER, this);
        this.eventCenter.subscribe(EventId.ON_CHAT_VIP_EXIT, this);
    }

    @Override
    public void eventProc(final EventId id, Object data) {
        switch (id){
            case ON_CHAT_VIP_ENTER: {
                // Only JSONObject payloads whose groupId equals roleFriendShip.f_roleId are
                // handled, and all others fall through silently.
                if (data!=null && data instanceof JSONObject){
                    JSONObject jsonObject=(JSONObject)data;
                    long groupId = MiscUtils.getLong(jsonObject,"groupId");
                    if (roleFriendShip!=null && groupId == roleFriendShip.f_roleId){
                        final ChatVip vip = new ChatVip();
                        vip.roleId = MiscUtils.getLong(jsonObject,"fromRoleId");
                        vip.border = jsonObject.optString("border");
                        vip.avatar = jsonObject.optString("avatar");
                        vip.sex = jsonObject.optInt("sex");
                        vip.userId  = MiscUtils.getLong(jsonObject,"userId");
                        vip.vest=jsonObject.optInt("vest");
                        vip.jumpType = jsonObject.optInt("jumpType");
                        // The adapter change and refresh run later on mainHandler's thread, so
                        // setRecyclerView must have created adapter and recyclerView by then.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.addMember(vip);
                                refreshView();
                            }
                        });
                    }
                }
                break;
            }
            case ON_CHAT_VIP_EXIT:{
                if (!exitEnabled){
                    break;
                }
                if (data!=null && data instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject)data;
                    long groupId = MiscUtils.getLong(jsonObject,"groupId");
                    if (roleFriendShip!=null && groupId == roleFriendShip.f_roleId){
                        final long removeRoleId =MiscUtils.getLong(jsonObject,"fromRoleId");
                        final String avatar = jsonObject.optString("avatar");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removal is keyed by both the role id and the avatar string from
                                // the event.
                                adapter.removeMember(removeRoleId,avatar);
                                refreshView();
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    public void setRecyclerView(RecyclerView rv){
        recyclerView = rv;
        context = recyclerView.getContext();
        // The context is taken from the RecyclerView and is used later by refreshView for dp
        // conversion.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 2, ResIds3.iconIdP);
        recyclerView.addItemDecoration(dividerItemDecoration);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter captures roleFriendShip, vipCount and itemSpacing as they are now. Later
        // setRoleFriendShip or setItemSpacing calls do not reach it, but setVipCount does.
        adapter = new VipCustomAdapter(context, roleFriendShip);
        adapter.setMaxCount(vipCount);
        adapter.setClickMode(itemSpacing);
        recyclerView.setAdapter(adapter);
    }

    public void setListView(ListView listView){
        this.listView = listView;
    }

    public void setLoadMoreEnabled(boolean enable){
        // This dereferences recyclerView, so setRecyclerView must come first. Disabling removes
        // the listener, whereas reload only clears the flag, which the listener also checks.
        loadMoreEnabled = enable;
        if (loadMoreEnabled){
            recyclerView.addOnScrollListener(scrollListener);
        }else{
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Set on a drag, so only user scrolls that come to rest can trigger loading; settling
        // states neither set nor clear it.
        boolean isScrolling = false;

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                isScrolling = true;
                return;
            }
            if (isScrolling){
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (hasMore && loadMoreEnabled){
                        // For example, with 20 items, resting at index 19 raises pageIndex from 1
                        // to 2 and requests that page. isScrolling is cleared only when a request
                        // is made.
                        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount()-1){
                            isScrolling = false;
                            ++pageIndex;
                            requestPage();
                        }
                    }
                }
            }
        }
    };

    protected void requestPage(){
        // Without a group no request is sent, and pageIndex keeps any increment already made.
        if (roleFriendShip==null){
            return;
        }
        LegacyNetScene netScene = new SpecialOnlinesScene(roleFriendShip, 2, pageIndex);
        netScene.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    protected void refreshView(){
        // In compact mode a placeholder item is kept in the adapter, otherwise it is removed, and
        // this happens before the item count is read.
        if (compactMode){
            adapter.addPlaceholder();
        }else{
            adapter.removePlaceholder();
        }
        int size = adapter.getItemCount();
        // An empty list is hidden and the ListView's top padding set to zero, with no scrolling or
        // padding adjustment.
        if (size == 0){
            recyclerView.setVisibility(View.GONE);
            if(listView!=null){
                listView.setPadding(listView.getListPaddingLeft(),0,listView.getPaddingRight(),listView.getPaddingBottom());
            }
            return;
        }else{
            // Compact mode also hides the strip when the count read after the placeholder step is
            // 1.
            if (compactMode && size == 1){
                recyclerView.setVisibility(View.GONE);
                if(listView!=null){
                    listView.setPadding(listView.getListPaddingLeft(),0,listView.getPaddingRight(),listView.getPaddingBottom());
                }
            }else{
                recyclerView.setVisibility(View.VISIBLE);
                if(listView!=null){
                    // When the strip is visible, the ListView's top padding becomes 40dp converted
                    // to pixels for this context.
                    listView.setPadding(listView.getListPaddingLeft(),DensityUtil.dpToPx(context,40.0F),listView.getPaddingRight(),listView.getPaddingBottom());
                }
            }
        }
        // The first scroll jumps straight to the last item and later ones animate; with 5 items
        // either targets position 4.
        if (scrolledOnce){
            recyclerView.smoothScrollToPosition(size-1);
        }else{
            layoutManager.scrollToPosition(size-1);
            scrolledOnce = true;
        }

        if (paddingAdjust){
            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
            // which takes the 10dp left-padding branch just as position 0 does.
            if (firstVisible<1){
                int padding = DensityUtil.dpToPx(context,10.0F);
                Log.v("recyclerView",String.format("paddingLeft:%d,paddingRight:%d",recyclerView.getPaddingLeft(),recyclerView.getPaddingRight()));
                recyclerView.setPadding(padding,recyclerView.getPaddingTop(),recyclerView.getPaddingRight(),recyclerView.getPaddingBottom());
            }else{
                recyclerView.setPadding(0,recyclerView.getPaddingTop(),recyclerView.getPaddingRight(),recyclerView.getPaddingBottom());
            }
        }
    }

    /**
     * Never reset, not even by reload, so only the first non-empty refresh jumps without
     * animation.
     */
    private boolean scrolledOnce;

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errorCode, String errDesc, JSONObject responseData, Object extra) {
            int pageCount;
            final List<ChatVip> vips = new ArrayList<>();
            // Both error codes must be 0 and the payload must hold a data object. Otherwise
            // hasMore keeps its old value, but an empty list is still posted and refreshView runs
            // anyway.
            if (errCode == 0 && errorCode == 0){
                if (responseData!=null){
                    JSONObject resultObj = responseData.optJSONObject("data");
                    if (resultObj!=null){
                        pageCount = resultObj.optInt("pageCount");
                        // For example, pageCount 3 with pageIndex 3 gives false, so the next
                        // scroll to the end requests nothing.
                        hasMore =pageCount > pageIndex;
                        JSONArray onlines = resultObj.optJSONArray("list");
                        if (onlines!=null && onlines.length()>0){
                            for (int i=0; i<onlines.length(); i++){
                                JSONObject onlineUser = onlines.optJSONObject(i);
                                ChatVip vip = ChatVip.parseJson(onlineUser);
                                vips.add(vip);
                            }
                        }
                    }
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.addMembers(vips);
                    refreshView();
                }
            });
        }
    };

    public void reload(){
        // Resets paging and padding state and requests page 1. The adapter and scrolledOnce are
        // left as they are, so the results are appended through addMembers.
        pageIndex = 1;
        loadMoreEnabled = false;
        hasMore = true;
        paddingAdjust = false;
        requestPage();
    }

    public void release(){
        // Only event subscriptions are dropped; the scroll listener and any already posted
        // runnables remain.
        eventCenter.unsubscribeAll();
    }

    public void setPaddingAdjust(boolean adjust){
        paddingAdjust = adjust;
    }

    public void setItemSpacing(int itemSpacing){
        // The value is only stored here and reaches the adapter through setClickMode in
        // setRecyclerView.
        this.itemSpacing = itemSpacing;
    }

    public void setVipCount(int count){
        // Zero or negative counts are ignored, and the previous value stays.
        if (count<=0){
            return;
        }
        vipCount = count;
        // Before setRecyclerView the value is only stored, and it is applied when the adapter is
        // built.
        if (adapter!=null){
            adapter.setMaxCount(count);
        }
    }

    public void setRoleFriendShip(RoleFriendShip roleFriendShip) {
        this.roleFriendShip = roleFriendShip;
    }
}
