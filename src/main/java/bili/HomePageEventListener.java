/*
 * Connects storage and app events to a person home page fragment. The constructor subscribes this
 * listener to a fixed list of event ids, and eventProc sorts each id into a branch. Every branch
 * that acts does its UI work inside a Runnable posted to the inherited handler, so fragment,
 * userInfo and the listeners are read when the Runnable runs, not when the event is delivered.
 * Several branches act only on the viewer's own page (userInfo.isSelf()) or on payloads whose user
 * id matches userInfo.ownerId. Subscriptions are made once, during construction, and only if the
 * fragment is visible at that moment.
 */
package bili;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads fragment, handler, userInfo, refreshListener, headerListener, actionListener and
 * requestTask from HomePagePresenter. GameEventListener lets this object receive events through
 * eventProc.
 */
public class HomePageEventListener extends HomePagePresenter implements GameEventListener {

    public HomePageEventListener(HomePageBaseFragment fragment) {
        super(fragment);
        // Subscription happens only here. A listener built while the fragment is null or not
        // visible never receives any of the events listed below.
        registerEvents();
    }

    private void registerEvents() {
        if (fragment != null && fragment.isPageVisible()) {
            // A new EventSubscriptions replaces whatever requestTask held before. Every
            // subscription targets this object, so all the ids below are routed to eventProc.
            requestTask = new EventSubscriptions();
            requestTask.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
            requestTask.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
            requestTask.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
            requestTask.subscribe(EventId.ON_STG_GAME_ADD, this);
            requestTask.subscribe(EventId.ON_STG_GAME_MOD, this);
            requestTask.subscribe(EventId.ON_STG_GAME_DEL, this);
            requestTask.subscribe(EventId.ON_STG_ROLE_ADD, this);
            requestTask.subscribe(EventId.ON_STG_ROLE_MOD, this);
            requestTask.subscribe(EventId.ON_STG_ROLE_DEL, this);
            requestTask.subscribe(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
            requestTask.subscribe(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
            requestTask.subscribe(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
            requestTask.subscribe(EventId.ON_MATCH_VISIBLE_CHANGE, this);
            requestTask.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
            requestTask.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
            requestTask.subscribe(EventId.ON_NEW_MOMENT_TIP, this);
            requestTask.subscribe(EventId.ON_STG_USER_REMARK_ADD, this);
            requestTask.subscribe(EventId.ON_STG_USER_REMARK_MOD, this);
            requestTask.subscribe(EventId.ON_STG_USER_REMARK_DEL, this);
            requestTask.subscribe(EventId.ON_STG_MOMENT_SLIDER_ENTER, this);
            requestTask.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
            requestTask.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        }
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        // The payload type depends on the id. List, JSONObject, Bundle, FeedItem and ArrayList
        // payloads are checked with instanceof before each cast. Ids without a case fall to the
        // empty default.
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                {
                    // A List payload is ignored. Any other payload, including null, re-enables the
                    // refresh toggle and header touch if those listeners are set.
                    if(data instanceof List) return;
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(refreshListener != null) {
                                refreshListener.onToggle(true);
                            }
                            if(headerListener != null) {
                                headerListener.onTouchEnabled(true);
                            }
                        }
                    });
                }
                break;
            case ON_NEW_MOMENT_TIP: {
                // A moment tip matters only on the viewer's own page, and only for a JSON payload
                // whose type is momentFeed.
                if(!this.userInfo.isSelf()) return;
                if(!(data instanceof JSONObject)) return;
                final JSONObject object = (JSONObject) data;
                String type = object.optString("type");
                if(!TextUtils.equals("momentFeed", type)){
                    return;
                }
                int gameId = object.optInt("gameId");
                int rank = this.userInfo.rank;
                int count = this.userInfo.pageCount;
                // When rank is 0, the tip's gameId must equal pageCount. For example, rank 0 with
                // pageCount 5 and gameId 3 drops the tip. Any nonzero rank lets every gameId
                // through.
                if(rank == 0 && gameId != count) return;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int hasNewFeed = object.optInt("hasNewFeed");
                        // If hasNewFeed is 1, the whole fragment state is updated with isSelf for
                        // both flags. Otherwise the game list is refreshed when there is no
                        // momentInfo, or when its text, formatted with its links, comes out empty.
                        if(hasNewFeed == 1) {
                            updateFragmentState(userInfo.isSelf(), userInfo.isSelf());
                        } else {
                            JSONObject momentInfo = object.optJSONObject("momentInfo");
                            if(momentInfo == null) {
                                refreshGameList(userInfo.isSelf());
                            } else {
                                // 23 dp is converted to pixels once and passed to the formatter as
                                // both the icon width and the icon height.
                                int iconSize = DensityUtil.dp2px(AppContext.getInstance().getContext(), 23.0F);
                                CharSequence f_text = TextFormatter.formatText(momentInfo.optString("text"), momentInfo.optString("links"),
                                        iconSize, iconSize);
                                if (TextUtils.isEmpty(f_text)) {
                                    refreshGameList(userInfo.isSelf());
                                }
                            }
                        }
                    }
                });
            }
            break;
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_STG_APPFRIENDSHIP_MOD:
            {
                // The friendship check runs on the event thread, before posting. Only if the owner
                // and the current user are app friends is showRecord cleared. The page info is
                // then written back to the fragment and passed to the action listener.
                if(AppFriendShipManager.getInstance().isAppFriend(this.userInfo.ownerId, this.userInfo.getCurrentUserId())) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment == null) return;
                            HomePageInfo pageInfo = fragment.getHomePageInfo();
                            if (pageInfo == null) return;
                            pageInfo.showRecord = false;
                            fragment.updateHomePageInfo(pageInfo);
                            if (actionListener != null) {
                                actionListener.onInfoLoaded(pageInfo);
                            }
                        }
                    });
                }
            }
            break;
            case ON_ACCOUNT_SWITCH:
            {
                // to switch tab
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!userInfo.isSelf()) return;
                        // The branch stops early when the page is not the viewer's own, there is
                        // no current role, or there is no fragment. Otherwise it looks for the
                        // fragment role whose f_roleId matches the current role. It moves the old
                        // selectedIndex into tabCount, sets selectedIndex to that role's
                        // f_accountType and switches the fragment to tab i. The loop stops at the
                        // first match, and nothing changes if no role matches.
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        if(currentRole == null) return;
                        if(fragment == null) return;
                        List<Role> roles = fragment.getRoles();
                        int len = roles.size();
                        for(int i = 0; i < len; i++){
                            Role role = roles.get(i);
                            if(role.f_roleId == currentRole.f_roleId){
                                fragment.getHomePageInfo().tabCount = fragment.getHomePageInfo().selectedIndex;
                                fragment.getHomePageInfo().selectedIndex = role.f_accountType;
                                fragment.notifyTabChanged(i);
                                break;
                            }
                        }
                    }
                });
            }
            break;
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL: {
                // to notify fragment refresh its data
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Role changes reach the fragment's children only on the viewer's own
                        // page. The raw event data is passed on unchanged.
                        if (fragment == null || !userInfo.isSelf()) return;
                        fragment.notifyChildrenData(data);
                    }
                });
            }
            break;
            case ON_SUB_GAME_SELECT_CHANGED: {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment == null) return;
                        // A sub-game selection change always reloads the fragment content when a
                        // fragment exists, whatever the payload.
                        fragment.loadContent();
                    }
                });
            }
            break;
            case ON_MATCH_VISIBLE_CHANGE: {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-Bundle payload is dropped. Missing keys default to false, false
                        // and 0L before being passed to updateRoleVisibility.
                        if(data == null || !(data instanceof Bundle)) return;
                        Bundle bundle = (Bundle) data;
                        boolean showMatchButton = bundle.getBoolean("FROM_OTHERS", false);
                        boolean isHiddenMatch = bundle.getBoolean("IS_MATCH_HIDDEN", false);
                        long roleId = bundle.getLong("ROLE_ID", 0L);
                        if(fragment == null) return;
                        fragment.updateRoleVisibility(showMatchButton, isHiddenMatch, roleId);
                    }
                });
            }
            break;
            case ON_STG_FEED_ITEM_ADD: {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(data == null || !(data instanceof FeedItem)) return;
                        FeedItem item = (FeedItem) data;
                        // Only feed items owned by the page owner count. The game list is
                        // refreshed only when the item's text, formatted with 23 dp icons, is
                        // empty; a non-empty result leaves the list as it is.
                        if(item.f_userId != userInfo.ownerId) return;
                        Context context = AppContext.getInstance().getContext();
                        int width = DensityUtil.dp2px(context, 23.0F);
                        int height = width;
                        CharSequence strText = TextFormatter.formatText(item.f_text, item.f_links, width, height);
                        if(!TextUtils.isEmpty(strText)) return;
                        refreshGameList(userInfo.isSelf());
                    }
                });
            }
            break;
            case ON_STG_FEED_ITEM_DEL: {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any feed deletion refreshes the game list. The payload is not examined.
                        refreshGameList(userInfo.isSelf());
                    }
                });
            }
            break;
            case ON_STG_USER_REMARK_ADD:
            case ON_STG_USER_REMARK_MOD:
            case ON_STG_USER_REMARK_DEL: {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(data == null) return;
                        // Only the first element of a non-empty ArrayList is inspected. A
                        // UserRemarkItem for the page owner passes its remark to refreshListener
                        // as the new name.
                        if(data instanceof ArrayList && ((ArrayList<?>) data).size() > 0){
                            Object object = ((ArrayList<?>) data).get(0);
                            if(object instanceof UserRemarkItem){
                                UserRemarkItem item = (UserRemarkItem) object;
                                if(item.f_userId == userInfo.ownerId){
                                    if(refreshListener != null) {
                                        refreshListener.onNameChanged(item.f_remark);
                                    }
                                }
                            }
                        }
                    }
                });
            }
            break;
            case ON_STG_MOMENT_SLIDER_ENTER: {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(fragment == null) return;
                        HomePageInfo info = fragment.getHomePageInfo();
                        // On the viewer's own page, entering the slider updates the state with the
                        // first flag false and the second true. The new-feed case, by contrast,
                        // passes isSelf for both.
                        if(info.isSelf()) {
                            updateFragmentState(false, true);
                        }
                    }
                });
            }
            break;
            default:
        }
    }

}
