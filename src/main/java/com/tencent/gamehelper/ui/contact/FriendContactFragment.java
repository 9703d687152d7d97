/*
 * Drives the friend contact screen: an expandable list whose first group, when the current game
 * supplies a menu config, is a header with function buttons, a role switcher and a notice row,
 * followed by one group per ContactCategory built by the RoleContactLoader. loadData and
 * loadDataInternal rebuild the categories; on a refresh, updateFriendList passes each category to
 * loadCategory, which sends a request chosen by category type, and every reply comes back on the
 * UI thread as loadData(false, true). FriendListAdapter reads child rows lazily through
 * loadChildren and caches them per category index until refreshAdapter clears the cache. Bus
 * events in eventProc, role switches from the header, and resume or visibility changes all lead
 * back into loadData or reloadIfNeeded. A persisted flag keyed by role and game id records that a
 * full load has run.
 */
package com.tencent.gamehelper.ui.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.NetEndListener;
import bili.ActivityUiUtils;
import bili.MmkvPrefs;
import bili.AppContext;
import bili.TextAvatarFactory;
import bili.UiThreadExecutor;
import bili.BlacklistScene;
import bili.ButtonRegistry;
import bili.CollectionUtils;
import bili.ContactListLoader;
import bili.ContactSyncRequest;
import bili.DeleteBlackListScene;
import bili.DeleteFriendScene;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.EventTracker;
import bili.FindTeammateScene;
import bili.FriendListScene;
import bili.GameEventListener;
import bili.GameFriendsRequest;
import bili.GroupMembersScene;
import bili.ImageLoadHelper;
import bili.NetResponseHandler;
import bili.NetSceneQueue;
import bili.ButtonPopupHelper;
import bili.RemarkLauncher;
import bili.ResColor;
import bili.ResDimen;
import bili.ResDrawable;
import bili.ResIcon;
import bili.ResId;
import bili.ResLayout;
import bili.SelfGroupListScene;
import bili.RoleBindingHelper;
import bili.RoleContactLoader;
import bili.SectionedListAdapter;
import bili.StrangerListRequest;
import bili.TraceTimer;
import bili.ViewFinder;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.role.components.RoleSwitchTextView;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.MessageFragment;
import com.tencent.gamehelper.ui.main.FragmentContainerActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.NoticeView;
import com.tencent.gamehelper.view.PinnedHeaderExpandableListView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendContactFragment extends BaseContactFragment implements GameEventListener {

   /**
    * Spacing factor that keeps group ids and child ids apart: group 2 gets id 2000000, and its
    * child 5 gets 2000005. Ids stay distinct only while a group has fewer than 1000000 children.
    */
   private static final Long GROUP_ID_SPAN = 1000000L;
   /**
    * Holds the popup from the most recent long press. Each show*Menu call replaces it; it is
    * dismissed by its own actions and when the fragment becomes invisible.
    */
   PopupWindow popupWindow;
   private SwipeRefreshLayout refreshLayout;
   private SkinImageView roleSwitchIcon;
   private NoticeView noticeView;
   /**
    * Header info from the most recent bindNoticeView call. The notice click listener reads this
    * field when the click happens, so it acts on the latest bind, not on the bind that created the
    * listener.
    */
   private HeaderInfo noticeInfo;
   private Long myselfUserId;
   private EventSubscriptions eventManager;
   private PinnedHeaderExpandableListView listView;
   /**
    * Created with the fragment, so loadCategory and the expand helpers can read sort items and
    * header counts before initListView attaches the adapter to the list.
    */
   private FriendListAdapter adapter = new FriendListAdapter(); // 类别列表
   /**
    * Set by the event with ordinal 48 when it arrives while the fragment is hidden. reloadIfNeeded
    * then reloads with roleChanged false. updateFriendList, the role switch callback and the event
    * with ordinal 258 reset it.
    */
   private boolean needsReload = false;
   /**
    * Makes expandDefaultGroups run from the first category reply only. Later replies only refresh
    * the data.
    */
   private boolean headerLoaded = false;
   /**
    * True only while the list is flinging. getChildView passes it to contentAdapter.setScrolling
    * for each row it builds.
    */
   private boolean scrolling;
   /**
    * Registered in setupLazyContent and unregistered in onDestroyView. It reacts only to the
    * action string it is registered for, and only once categories and the provider exist.
    */
   private BroadcastReceiver blacklistReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent.getAction().equals("set_to_blacklist_selection")) {
            if (categories != null && categories.size() > 0 && categoryProvider != null) {
               categoryProvider.getProviders();
            }
         }
      }
   };
   /**
    * Kept in a field so the delete listener in showFriendMenu can dismiss it before sending the
    * request. Each showConfirmDialog call replaces it.
    */
   CustomDialogFragment confirmDialog;

   /**
    * The provider gets its data source here. loadDataInternal sets its role and user id before it
    * asks it to rebuild categories.
    */
   public FriendContactFragment() {
      super();
      categoryProvider = new RoleContactLoader();
      categoryProvider.setDataSource(new ContactListLoader<>());
   }

   /**
    * Passes each category to loadCategory, which sends a request per category. With roleChanged
    * false, categories of type 4, 5 and 6 are skipped. For example, the list [0, 4, 8] sends
    * requests for 0 and 8 only, while roleChanged true sends all three. After the pass it clears
    * needsReload and writes the load-status flag.
    */
   private void updateFriendList(List<ContactCategory> list, boolean roleChanged) {
      TLog.d("FriendContactFragment", "updateFriendListData :" + roleChanged);
      // Returns before needsReload is cleared, so a reload that was waiting stays pending when
      // there is nothing to load.
      if (list == null || list.size() == 0 || this.isActivityGone()) {
         return;
      }
      for (ContactCategory category : list) {
         if (!roleChanged && (category.type == 6 || category.type == 5 || category.type == 4)) {
            continue;
         }
         // Type 2 is built by refreshAll in loadDataInternal right after this pass.
         if (category.type == 2) {
            continue;
         }
         this.loadCategory(category);
      }
      needsReload = false;
      // The account's current role comes first and the fragment's own role is the fallback.
      // loadCategory and loadDataInternal resolve the role the same way.
      Role role = AccountMgr.getInstance().getCurrentRole();
      if (role == null) {
         role = this.role;
      }
      GameItem gameItem = this.getCurrentGameItem();
      if (role != null && gameItem != null) {
         // Example: role 123 in game 1001 writes true under
         // "FriendContactFragment-load-status123-1001". reloadIfNeeded builds the same key to tell
         // a first load from a repeat.
         MmkvPrefs.getDefault().putBooleanCommit("FriendContactFragment-load-status" + role.f_roleId + "-" + gameItem.f_gameId, true);
      }
   }

   /**
    * Sends one request chosen by category type. Types 0, 8, 10, and type 1 when it has a con
    * value, need a role. Types 4, 5 and 6 need a positive game id. Type 2 runs loadCategoryItems
    * locally instead of sending a request. Every request shares one callback. It sends message
    * 10001 to the handler, then on the UI thread stops the spinner, calls loadData(false, true),
    * notifies the adapter, and expands the default groups on the first reply only.
    */
   final void loadCategory(ContactCategory category) {
      if (category == null) {
         return;
      }
      Role role = AccountMgr.getInstance().getCurrentRole();
      if (role == null) {
         role = this.role;
      }
      final NetEndListener callback = new NetEndListener() {
         @Override
         public void onNetEnd(int netCode, final int errCode, String msg, JSONObject dataObj, Object cookie) {
            // With no handler the whole reply is dropped, including the spinner stop and the data
            // reload.
            if (FriendContactFragment.this.handler == null) {
               return;
            }
            FriendContactFragment.this.handler.sendEmptyMessage(10001);
            final Activity activity = getActivity();
            if (activity != null) {
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     // The activity can finish between the network reply and this runnable, so it
                     // is checked again here, on the UI thread.
                     if (ActivityUiUtils.isActivityGone(activity)) {
                        return;
                     }
                     if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                     }
                     // refresh is false here, so loadDataInternal rebuilds categories only when
                     // none exist and does not call updateFriendList. The reply therefore cannot
                     // start another round of category requests.
                     loadData(false, true);
                     adapter.notifyDataSetChanged();
                     if (!headerLoaded) {
                        headerLoaded = true;
                        expandDefaultGroups();
                     }

                  }
               });
            }
         }
      };
      // The sort id comes from getSortItem: the cached choice, then the category's current item,
      // then its first item, or 0 when there is none. Only the type 0, 8 and 4 requests take it.
      ContactCategory.SortItem sortItem = adapter.getSortItem(category);
      int sort = 0;
      if (sortItem != null) {
         sort = sortItem.id;
      }
      GameItem gameItem = getCurrentGameItem();
      int gameId = 0;
      if (gameItem != null) {
         gameId = gameItem.f_gameId;
      }

      if (role != null) {
         if (category.type == 0) {
            LegacyNetScene request = new GameFriendsRequest(role, sort);
            request.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(request);
         } else if (category.type == 8) {
            LegacyNetScene request = new ContactSyncRequest(role.f_roleId, role.f_openId, sort);
            request.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(request);
         } else if (category.type == 1 && category.con != null) {
            LegacyNetScene request = new GroupMembersScene(role, category.con);
            request.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(request);
         } else if (category.type == 10) {
            LegacyNetScene request = new SelfGroupListScene(role);
            request.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(request);
         }
      }
      if (gameId > 0) {
         if (category.type == 4) {
            LegacyNetScene request = new FriendListScene(gameId, sort);
            request.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(request);
         } else if (category.type == 5) {
            LegacyNetScene request = new StrangerListRequest(gameId);
            request.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(request);
         } else if (category.type == 6) {
            LegacyNetScene request = new BlacklistScene(gameId);
            request.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(request);
         } else if (category.type == 2) {
            loadCategoryItems();
         }
      }
      // With neither a role nor a game id no request goes out and no callback will stop the
      // spinner, so it is stopped here.
      if (role == null && gameId == 0) {
         if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
         }
      }
   }

   /**
    * Builds one flat list with the entries of every category and appends it to items on the main
    * thread, then refreshes the adapter. Type 2 pages are read with searchItems(""), without the
    * search keyword. Other types go through categoryProvider.loadItemsByType with
    * getSearchKeyword(), and only when the page map has that type. Any exception in the pass is
    * logged and nothing is appended.
    */
   private void loadCategoryItems() {
      if (categories == null || categories.size() == 0) {
         return;
      }
      if (categoryProvider == null) {
         return;
      }
      // The page map is fetched once, before the runnable is queued. The runnable then reads
      // categories when it runs.
      final Map<Integer, BaseContactPage> pageMap = categoryProvider.getProviders();
      UiThreadExecutor.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            try {
               final List<Object> all = new ArrayList<Object>();
               for (int i = 0; i < categoryAdapter.getCount(); i++) {
                  ContactCategory category = categories.get(i);
                  BaseContactPage page = pageMap.get(category.type);
                  page.setCategory(category);
                  if (category.type == 2) {
                     List<Object> categoryEntries = pageMap.get(category.type).searchItems("");
                     if (!CollectionUtils.isEmpty(categoryEntries)) {
                        all.addAll(categoryEntries);
                     }
                  } else {
                     String searchKeyword = getSearchKeyword();
                     if (pageMap.containsKey(category.type)) {
                        List<Object> categoryItems = categoryProvider.loadItemsByType(pageMap.get(category.type), category, searchKeyword);
                        if (!CollectionUtils.isEmpty(categoryItems)) {
                           all.addAll(categoryItems);
                        }
                     }
                  }
               }
               UiThreadExecutor.post(new Runnable() {
                  @Override
                  public void run() {
                     // items is appended to, not replaced. loadDataInternal clears it before it
                     // calls refreshAll.
                     if (items == null) {
                        items = new ArrayList<Object>();
                     }
                     items.addAll(all);
                     refreshAdapter();
                  }
               });
            } catch (Exception e) {
               TLog.printStackTrace(e);
            }
         }
      });
   }

   /**
    * A null role means the role of the current sub game: the sub game is stored in gameItem, and
    * the last used role for this module is taken. The header's role label is updated if it is
    * found in the list, then the role is stored, the spinner shown, and the data reloaded with
    * refresh true. roleChanged is the inverse of needsReload, so a pending hidden reload makes
    * this pass skip types 4, 5 and 6.
    */
   private void switchRole(Role role) {
      if (role == null) {
         gameItem = AccountMgr.getInstance().getCurrentSubGame();
         role = RoleManager.getLastUsedRole(gameItem.f_gameId, AppModule.Message_FriendContact.getModuleName());
      }
      // Found only while the header row with the role switcher is attached to the list. Otherwise
      // v is null and only the role field and the icon are updated.
      RoleSwitchTextView v = (RoleSwitchTextView) listView.findViewById(ResId.role_switch_text);
      if (v != null) {
         v.setTextTint(getResources().getColor(ResColor.role_switch_text));
         v.setRole(role);
         v.setGameId(gameItem == null ? 0 : gameItem.f_gameId);
         v.updateView();
      }
      this.role = role;
      updateRoleSwitch(role);
      refreshLayout.setRefreshing(true);
      loadData(true, !needsReload);
   }

   /**
    * Collapses every category group below the header and never touches the header group. It also
    * clears autoExpandPending, so a collapse requested by a role event runs once.
    */
   private void collapseGroups() {
      autoExpandPending = false;
      if (adapter == null || listView == null) {
         return;
      }
      int count = adapter.getGroupCount();
      int headerCount = adapter.getHeaderCount();
      if (count <= headerCount) {
         return;
      }
      // Loop bounds example: with a menu header and three categories, count is 4 and headerCount
      // is 1, so groups 1 to 3 are checked.
      for (int i = headerCount; i < count; i++) {
         if (listView.isGroupExpanded(i)) {
            listView.collapseGroup(i);
         }
      }
   }

   /**
    * Removes the AppFriendShip with the given user id from the items of the page registered for
    * type, editing that list in place. Only AppContactListProvider pages are changed. If several
    * entries match, the loop keeps the last index, so only that one is removed. The adapter is not
    * notified here, so the caller must refresh the view.
    */
   final void removeFriendFromGroup(long userId, int type) {
      Map<Integer, BaseContactPage> providers = categoryProvider.getProviders();
      if (providers == null) {
         return;
      }
      BaseContactPage baseContactPage = providers.get(type);

      if (!(baseContactPage instanceof AppContactListProvider)) {
         return;
      }
      AppContactListProvider listProvider = (AppContactListProvider) baseContactPage;
      List list = listProvider.items;

      if (list == null || list.isEmpty()) {
         return;
      }
      int index = -1;
      for (int j = 0, size = listProvider.items.size(); j < size; j++) {
         Object o1 = listProvider.items.get(j);
         if ((o1 instanceof AppFriendShip) && ((AppFriendShip) o1).f_userId == userId) {
            index = j;
         }
      }
      if (index >= 0) {
         listProvider.items.remove(index);
      }
   }

   // ======================================
   // 界面自动展开
   // ======================================
   private boolean friendGroupExpanded = false;   // 是否已经展开过好友分组
   private boolean autoExpandPending = false;       // 下次展开前是否先折叠
   private boolean gameGroupExpanded = false;       // 是否已经按类型展开过分组

   /**
    * Auto-expands the first category of the given type. It does nothing once any group has been
    * auto-expanded or when isCFIP is false. groupPos <= 0 also rejects a match at index 0, the
    * first category, which expandDefaultGroups handles. Example: with a header and the type found
    * at index 3, list group 4 is expanded only if loadChildren(4) has rows, and gameGroupExpanded
    * then stops further calls.
    */
   private void expandGroupByType(int type) {
      if (listView == null) {
         return;
      }
      // 已有展开过的分组，不再自动展开
      if (friendGroupExpanded || gameGroupExpanded) {
         return;
      }
      // 仅在cf上自动展开
      if (!GameManager.isCFIP()) {
         return;
      }

      if (categories == null || categories.size() <= 0) {
         return;
      }

      int groupPos = -1;
      for (int i = 0; i < categories.size(); i++) {
         ContactCategory item = categories.get(i);
         if (item == null) {
            continue;
         }
         if (item.type == type) {
            groupPos = i;
            break;
         }
      }
      if (groupPos <= 0) {
         return;
      }

      // 分组加上前面固定的个数，才是组件的真实位置
      groupPos = groupPos + adapter.getHeaderCount();
      List children = adapter.loadChildren(groupPos);
      if (children != null && children.size() > 0) {
         gameGroupExpanded = true;
         listView.expandGroup(groupPos);
      }
   }

   private void expandDefaultGroups() {
      // autoExpandPending is set by the role events in eventProc. The collapse runs first so
      // groups left open for the previous role close, but only under isCFIP and before the first
      // category has been auto-expanded.
      if (autoExpandPending && !friendGroupExpanded && GameManager.isCFIP()) {
         collapseGroups();
      }
      int headerCount = adapter.getHeaderCount();
      int groupPos = headerCount + 0;
      // The first category sits at list group headerCount. It is expanded once, when it has
      // children. Any group opened by type earlier is collapsed first, so the first category ends
      // up the one that is open.
      List children = adapter.loadChildren(groupPos);
      if (children != null && children.size() > 0 && !friendGroupExpanded) {
         if (gameGroupExpanded) {
            collapseGroups();
         }
         friendGroupExpanded = true;
         listView.expandGroup(adapter.getHeaderCount());
      }

      // Both calls return at once if the first category was just expanded, because
      // friendGroupExpanded is then true. Expanding by type therefore happens only when the first
      // category has no rows.
      if (20003 == AccountMgr.getInstance().getCurrentSubGameId()) {
         expandGroupByType(8);
      }
      expandGroupByType(4);
   }

   // ======================================
   // 第一行栏目信息显示
   // ======================================
   private HeaderInfo createHeaderInfo(int gameId) {
      // Fallback recruit header for when the teammate lookup gives no usable contact. Game 10038
      // gets null, and bindNoticeView hides the notice for null. With recruit set, bindNoticeView
      // shows its fixed text, so title and icon stay null.
      if (gameId == 10038) {
         return null;
      }
      HeaderInfo info = new HeaderInfo();
      info.recruit = true;
      info.title = null;
      info.iconUrl = null;
      return info;
   }

   /**
    * In gather-game mode, the game of the fragment's role is used when that game item exists and
    * is marked selected. Otherwise item 1001 is used under isCFIP, item 1006 under isDNFIP, and
    * null in any other case. Outside gather mode it returns the account's current game.
    * loadCategory sends game-keyed requests only when this gives a positive id.
    */
   final GameItem getCurrentGameItem() {
      GameItem gameItem;
      if (GameManager.getInstance().isGatherGame()) {
         if (this.role != null && this.role.f_gameId > 0) {
            gameItem = GameManager.getInstance().getGameItemById(this.role.f_gameId);
            if (gameItem == null || !gameItem.f_isSelected) {
               gameItem = null;
            }
         } else {
            gameItem = null;
         }

         if (gameItem == null) {
            if (GameManager.getInstance().isCFIP()) {
               gameItem = GameManager.getInstance().getGameItemById(1001);
            } else if (GameManager.getInstance().isDNFIP()) {
               gameItem = GameManager.getInstance().getGameItemById(1006);
            }
         }

         return gameItem;
      } else {
         return AccountMgr.getInstance().getCurrentGameInfo();
      }
   }

   /**
    * Returns true at the first selected gather sub game that has at least one role. A null or
    * empty selection gives false. eventProc uses it to skip one reload when a role is already set.
    */
   private boolean hasSelectedGatherRoles() {
      List<GameItem> sub = GameManager.getInstance().getSelectedGatherSubGameItems();
      if (CollectionUtils.isEmpty(sub)) {
         return false;
      }
      for (GameItem item : sub) {
         if (item != null && !CollectionUtils.isEmpty(RoleManager.getInstance().getRolesByGameId(item.f_gameId))) {
            return true;
         }
      }

      return false;
   }

   // ======================================
   // 栏目头部信息
   // ======================================
   public static class HeaderInfo {
      /**
       * recruit true makes the notice show fixed recruit text and an arrow. Otherwise title,
       * iconUrl, subtitle, messages and contact come from the first entry parsed in
       * loadFriendGroups, and contact is handed to the chat room page on click.
       */
      public boolean recruit;
      public String title;
      public String iconUrl;
      public String subtitle;
      public List<String> messages;
      public Contact contact;
   }
   // ======================================
   // 列表适配器
   // ======================================
   public class FriendListAdapter extends BaseExpandableListAdapter {
      /** The fragment this list belongs to; its sort listeners reload categories through it. */
      final FriendContactFragment fragment = FriendContactFragment.this;

      /**
       * Child lists keyed by category index, which is the group position minus the header count.
       * loadChildren fills it on demand; clearChildCache empties it whenever data or the menu
       * changes, because any index can then point at different rows.
       */
      private SparseArray<List<Object>> childCache = new SparseArray();

      /**
       * Sort choice per category name, so two categories with the same name share one choice.
       * getSortItem checks it before the category's own currentSortItem.
       */
      private HashMap<String, ContactCategory.SortItem> sortItemCache = new HashMap(); // name => SortItem

      /**
       * A non-empty list adds one header group at position 0 and moves every category group down
       * by one.
       */
      private List<HomePageFunction> menuItems = null;
      private HeaderInfo headerInfo;

      // ===========================================================
      // 子项管理
      // ===========================================================
      private List<Object> loadChildren(int groupPosition) {
         // Turns a group position into a category index by subtracting the header count. With a
         // menu, group 3 maps to index 2 and group 0 returns null. On a cache miss the page
         // registered for the category's type is given the category and asked for its items with
         // the current search keyword. The result is cached even when it is empty.
         int headerCount = getHeaderCount();
         int adjusted = groupPosition - headerCount;

         if ((groupPosition == 0 && hasMenu()) || adjusted < 0) {
            return null;
         }

         List<Object> list = null;
         if (childCache.size() > 0) {
            list = childCache.get(adjusted);
         }
         // An empty cached list counts as a miss, so a category with no rows is fetched again on
         // every call until it has some.
         if (list == null || list.size() == 0) {
            Map<Integer, BaseContactPage> provider = categoryProvider.getProviders();
            if (provider != null && categories.size() > adjusted) {
               ContactCategory category;
               if (null != categories && categories.size() - 1 >= adjusted) {
                  category = categories.get(adjusted);
               } else {
                  category = new ContactCategory();
               }
               provider.get(category.type).setCategory(category);
               String keyword = getSearchKeyword();
               list = categoryProvider.loadItemsByType(provider.get(category.type), category, keyword);
               childCache.put(adjusted, list);
            }
         }
         return list;
      }

      private int getHeaderCount() {
         return hasMenu() ? 1 : 0;
      }

      private HeaderInfo getHeaderInfo() {
         return headerInfo;
      }

      private boolean hasMenu() {
         return menuItems != null && menuItems.size() > 0;
      }

      private void clearChildCache() {
         childCache.clear();
      }

      @Override
      public boolean hasStableIds() {
         return false;
      }

      @Override
      public int getGroupTypeCount() {
         // Two group view types keep the list from recycling a header view as a category row or
         // the reverse. getGroupType returns 0 for the menu header and 1 for everything else.
         return 2;
      }

      @Override
      public int getGroupType(int groupPosition) {
         return (groupPosition == 0 && hasMenu()) ? 0 : 1;
      }

      @Override
      public int getChildTypeCount() {
         // Child types are the content adapter's own, so getChildType must return values inside
         // its range.
         return contentAdapter.getViewTypeCount();
      }

      @Override
      public int getChildType(int groupPosition, int childPosition) {
         // This also points the fragment's shared items and selectedIndex at this group, the same
         // state getChildView sets. A FriendLimitItem whose type is 4 is reported as TYPE_FOOTER;
         // every other row is TYPE_DEFAULT.
         items = loadChildren(groupPosition);
         selectedIndex = groupPosition - adapter.getHeaderCount();
         if (items != null && items.size() > childPosition) {
            Object item = null;
            if (items.size() > childPosition) {
               item = items.get(childPosition);
            }
            if (item != null && item instanceof AppContactListProvider.FriendLimitItem) {
               if (((AppContactListProvider.FriendLimitItem) item).type == 4) {
                  return SectionedListAdapter.TYPE_FOOTER;
               }
            }

         }
         return SectionedListAdapter.TYPE_DEFAULT;
      }

      @Override
      public int getGroupCount() {
         // One group per category in categoryAdapter, plus one for the menu header when a menu
         // exists.
         int count = categoryAdapter.getCount();
         count += getHeaderCount();
         return count;
      }

      @Override
      public int getChildrenCount(int groupPosition) {
         // The menu header never has child rows. Each category's count comes from the cached or
         // freshly loaded child list.
         if ((groupPosition == 0 && hasMenu())) {
            return 0;
         }
         List<Object> items = loadChildren(groupPosition);
         if (items == null) {
            return 0;
         }
         return items.size();
      }

      @Override
      public Object getGroup(int groupPosition) {
         if (groupPosition == 0 && hasMenu()) {
            return menuItems;
         }
         // The header group returns the menu list itself. Every other group returns the
         // ContactCategory, which callers cast directly.
         return categoryAdapter.getItem(groupPosition - getHeaderCount());
      }

      @Override
      public Object getChild(int groupPosition, int childPosition) {
         // Returns the position pair, not the row object. The long-click handler recognises child
         // rows by this Integer[] shape and resolves the real item with getChildItem.
         Integer[] item = new Integer[2];
         item[0] = groupPosition;
         item[1] = childPosition;
         return item;
      }

      @Override
      public long getGroupId(int groupPosition) {
         return groupPosition * GROUP_ID_SPAN;
      }

      @Override
      public long getChildId(int groupPosition, int childPosition) {
         return groupPosition * GROUP_ID_SPAN + childPosition;
      }

      @Override
      public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                               final ViewGroup parent) {
         new TraceTimer("FriendContactFragment", "getGroupView");

         // The header layout is picked by game family only when a view is inflated. A recycled
         // header view keeps the layout it was first made with.
         if (groupPosition == 0 && hasMenu()) {
            if (null == convertView) {
               if (GameManager.isCFIP()) {
                  convertView = LayoutInflater.from(getActivity()).inflate(ResLayout.friend_header_cf, null);
               } else if (GameManager.isDNFIP()) {
                  convertView = LayoutInflater.from(getActivity()).inflate(ResLayout.friend_header_dnf, null);
               } else if (GameManager.isNZIP()) {
                  convertView = LayoutInflater.from(getActivity()).inflate(ResLayout.friend_header_nz, null);
               } else {
                  convertView = LayoutInflater.from(getActivity()).inflate(ResLayout.friend_header, null);
               }
            }

            bindHeader(convertView);

            return convertView;
         }
         if (null == convertView) {
            convertView = LayoutInflater.from(getActivity()).inflate(ResLayout.contact_category_item, null);
         }

         // Binds the category name, the count text (hidden when getDisplayName returns empty), the
         // arrow for the expanded state, and the sort control. The sort control is shown only
         // while the group is expanded and a sort item exists; its click opens
         // SortPopupClickListener.
         if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            TextView nameText = (TextView) ViewFinder.find(convertView, ResId.category_name);
            TextView countText = (TextView) ViewFinder.find(convertView, ResId.category_count);
            ImageView indicatorView = (ImageView) ViewFinder.find(convertView, ResId.category_indicator);
            final ContactCategory category = (ContactCategory) getGroup(groupPosition);
            categoryProvider.getProviders().get(category.type).setCategory(category);
            nameText.setText(category.name);
            String countStr = categoryProvider.getProviders().get(category.type).getDisplayName(getSearchKeyword());
            if (TextUtils.isEmpty(countStr)) {
               countText.setVisibility(View.GONE);
            } else {
               countText.setVisibility(View.VISIBLE);
               countText.setText(countStr);
            }
            if (isExpanded) {
               // The drawable is registered with SkinThemeManager rather than set directly, so the
               // arrow follows skin changes.
               SkinThemeManager.getInstance().addSkinView(indicatorView, new int[] { ResDrawable.arrow_expanded }, SkinSupportType.Src);
            } else {
               SkinThemeManager.getInstance().addSkinView(indicatorView, new int[] { ResDrawable.arrow_collapsed }, SkinSupportType.Src);
            }
            View sortContainer = ViewFinder.find(convertView, ResId.sort_container);
            if (isExpanded) {
               final ContactCategory.SortItem sortItem = getSortItem(category);
               if (sortItem != null) {
                  TextView textView = (TextView) ViewFinder.find(convertView, ResId.sort_title);
                  ImageView imageView = (ImageView) ViewFinder.find(convertView, ResId.sort_icon);
                  textView.setText(sortItem.name);
                  imageView.setImageResource(ResIcon.sort_arrow);
                  sortContainer.setVisibility(View.VISIBLE);
                  sortContainer.setOnClickListener(new SortPopupClickListener(this, category, sortItem, parent, sortContainer, imageView));
               } else {
                  sortContainer.setVisibility(View.GONE);
               }
            } else {
               sortContainer.setVisibility(View.GONE);
            }
         }

         return convertView;
      }

      @Override
      public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                               ViewGroup parent) {
         if ((groupPosition == 0 && hasMenu())) {
            return null;
         }
         // Points the fragment's shared items and selectedIndex at this group, then lets
         // contentAdapter build the row for childPosition with the current fling state.
         items = this.loadChildren(groupPosition);
         selectedIndex = groupPosition - adapter.getHeaderCount();
         FriendContactFragment.this.contentAdapter.setScrolling(scrolling);
         return FriendContactFragment.this.contentAdapter.getView(childPosition, convertView, parent);
      }

      @Override
      public boolean isChildSelectable(int groupPosition, int childPosition) {
         return true;
      }

      /**
       * Returns null when the group is the header or the position is past the end of the list. The
       * click and long-click handlers rely on that null.
       */
      public Object getChildItem(int groupPosition, int childPosition) {
         List<Object> children = loadChildren(groupPosition);
         if (children != null && children.size() > childPosition) {
            return children.get(childPosition);
         }
         return null;
      }

      @Override
      public boolean areAllItemsEnabled() {
         return false;
      }

      @Override
      public void onGroupExpanded(int groupPosition) {
      }

      @Override
      public void onGroupCollapsed(int groupPosition) {
         // Forwarded so the pinned-header list can update its pinned group when one collapses.
         listView.handleGroupCollapsed(groupPosition);
      }

      @Override
      public boolean isEmpty() {
         return false;
      }

      /**
       * Lookup order: the name-keyed cache, then the category's currentSortItem, then its first
       * sort item. Example: with nothing saved and sortItems [A, B], it returns A. It returns null
       * when the category has no sort items, and that hides the sort control in getGroupView.
       */
      public ContactCategory.SortItem getSortItem(ContactCategory category) {
         ContactCategory.SortItem sortItem = sortItemCache.get(category.name);
         if (sortItem != null) {
            return sortItem;
         }
         if (category.currentSortItem != null) {
            return category.currentSortItem;
         }
         if (category.sortItems != null && category.sortItems.size() > 0) {
            return category.sortItems.get(0);
         }

         return null;
      }

      /**
       * Stores the choice in memory by category name and on the category itself. When a role
       * resolves, it is also stored persistently: role 42 with category name "X" writes
       * sortItem.id under friend_roleid_42_category_X.
       */
      public void saveSortItem(ContactCategory category, ContactCategory.SortItem sortItem) {
         sortItemCache.put(category.name, sortItem);
         category.currentSortItem = sortItem;

         // 存储用户已点击的排序项
         Role role = resolveCurrentRole();
         if (role != null) {
            String key = String.format("friend_roleid_%s_category_%s", role.f_roleId, category.name);
            MmkvPrefs.getDefault().putIntCommit(key, sortItem.id);
         }
      }

      private View bindHeader(View convertView) {
         // The menu is bound before the notice. bindMenu can return early when the role switcher
         // is hidden, and that must not skip the notice.
         FriendContactFragment.this.bindMenu(convertView, menuItems);

         FriendContactFragment.this.bindNoticeView(convertView, headerInfo);

         return null;
      }

      /**
       * Notifies the list at once so the header row rebinds its notice with the new info, or hides
       * it for null.
       */
      private void setHeaderInfo(HeaderInfo headerInfo) {
         this.headerInfo = headerInfo;
         notifyDataSetChanged();
      }

      /**
       * The child cache is cleared because adding or removing the header changes the index every
       * category group maps to.
       */
      private void setMenuItems(List<HomePageFunction> menuItems) {
         this.menuItems = menuItems;
         clearChildCache();
         notifyDataSetChanged();
      }
   }
   // ======================================
   // 菜单功能
   // ======================================
   private void bindMenu(View convertView, List<HomePageFunction> menuItems) {
      // Fills the function row, then decides the role switcher. It is hidden for sub game 10038
      // and whenever isCFTypeGatherGame is false. Otherwise it is set up with the user, the sub
      // game and the last used role, and its callback is installed.
      LinearLayout parent = (LinearLayout) convertView.findViewById(ResId.function_layout);
      if (parent == null) {
         return;
      }

      for (int i = 0; i < menuItems.size(); i++) {
         bindMenuItem(parent, i, menuItems.get(i));
      }
      View rollSwitchParent = convertView.findViewById(ResId.role_switch_group);

      if (AccountMgr.getInstance().getCurrentSubGameId() == 10038) {
         rollSwitchParent.setVisibility(View.GONE);
         return;
      } else {
         rollSwitchParent.setVisibility(View.VISIBLE);
      }
      if (!GameManager.isCFTypeGatherGame()) {
         rollSwitchParent.setVisibility(View.GONE);
         return;
      }

      roleSwitchIcon = (SkinImageView) convertView.findViewById(ResId.role_switch_icon);
      RoleSwitchTextView v = (RoleSwitchTextView) convertView.findViewById(ResId.role_switch_text);
      v.setTextTint(getResources().getColor(ResColor.role_switch_text));

      int gameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
      long userId = AccountMgr.getInstance().getMyselfUserId();
      final Role curRole = RoleManager.getLastUsedRole(gameId, AppModule.Message_FriendContact.getModuleName());
      Log.d("FriendContactFragment", "lastUsedRole:" + curRole);
      v.setUserId(userId);
      v.setGameId(gameId);
      v.setRole(curRole);
      // Seeds the fragment's role from the last used role only when none is set yet, so a role
      // chosen earlier survives a rebind of the header.
      if (role == null) {
         role = curRole;
      }

      v.setRoleListener(new RoleSwitchView.RoleSwitchCallback() {
         @Override
         public void onRoleSwitch(Role newRole) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
            RoleManager.saveLastUsedRole(newRole, gameItem == null ? 0 : gameItem.f_gameId,
                  AppModule.Message_FriendContact.getModuleName());
            needsReload = false;
            switchRole(newRole);
         }

         @Override
         public void onError2(int errCode, String msg) {

         }

         @Override
         public void onEmpty() {

         }
      });

      v.setExtras("friend_list", null);

      v.updateView();

      updateRoleSwitch(role);
   }

   private void updateRoleSwitch(Role role) {
      // The role is stored even before the header exists. The icon is shown only for a non-null
      // role under a CF-type gather game.
      this.role = role;
      if (roleSwitchIcon == null) {
         return;
      }
      roleSwitchIcon.setVisibility(role != null && GameManager.isCFTypeGatherGame() ? View.VISIBLE : View.GONE);
   }

   /**
    * Hides the notice under isDNFIP or when there is no header info. Recruit mode shows fixed
    * strings, one fixed message and an arrow. Contact mode shows the title, the subtitle (made
    * INVISIBLE when empty, so its space is kept), an icon from the URL or a text avatar, and the
    * contact's messages in the flipping NoticeView.
    */
   private void bindNoticeView(View convertView, HeaderInfo headerInfo) {
      this.noticeInfo = headerInfo;
      View notice = convertView.findViewById(ResId.notice_container);
      if (notice == null) {
         return;
      }
      if (GameManager.isDNFIP()) {
         notice.setVisibility(View.GONE);
         return;
      }
      if (headerInfo != null) {
         notice.setVisibility(View.VISIBLE);
         ImageView iconView = (ImageView) notice.findViewById(ResId.notice_icon);
         TextView label1 = (TextView) notice.findViewById(ResId.notice_title);
         TextView label2 = (TextView) notice.findViewById(ResId.notice_subtitle);
         ImageView arrow = (ImageView) notice.findViewById(ResId.notice_arrow);

         noticeView = (NoticeView) notice.findViewById(ResId.notice_view);
         noticeView.setTextColor(getResources().getColor(ResColor.notice_text));
         noticeView.setTextSize(getResources().getDimensionPixelSize(ResDimen.notice_text_size));
         if (headerInfo.recruit) {
            iconView.setImageResource(ResIcon.recruit);
            label1.setText("车队招人，速来");
            label2.setText("");
            label2.setVisibility(View.INVISIBLE);
            List<CharSequence> messages = new ArrayList<>();
            messages.add("快绑定账号，加入组队开黑大军！");
            noticeView.setNotices(messages);
            arrow.setVisibility(View.VISIBLE);
         } else {
            // Text avatar example: a contact with user id 10 and role id 5 gets seed 15, and the
            // first character of the title as its initial. Without a contact the seed is 100;
            // without a title a fixed character is used.
            if (TextUtils.isEmpty(headerInfo.iconUrl)) {
               iconView.setImageResource(ResIcon.default_avatar);
               int iconWidth = (int) AppContext.getInstance().getContext().getResources().getDimension(ResDimen.avatar_size);
               long id = 100;
               if (headerInfo.contact != null) {
                  id = headerInfo.contact.f_userId + headerInfo.contact.f_roleId;
               }
               String initial;
               if (TextUtils.isEmpty(headerInfo.title)) {
                  initial = "助";
               } else {
                  initial = headerInfo.title.substring(0, 1);
               }
               iconView.setImageDrawable(TextAvatarFactory.getInstance().createTextAvatar(initial, iconWidth, iconWidth, id));
            } else {
               WGImageLoader.displayUrl(headerInfo.iconUrl, iconView);
            }
            label1.setText(headerInfo.title);
            label2.setText(headerInfo.subtitle);
            label2.setVisibility(!TextUtils.isEmpty(headerInfo.subtitle) ? View.VISIBLE : View.INVISIBLE);
            arrow.setVisibility(View.GONE);
            List<CharSequence> messages = new ArrayList<>();
            if (headerInfo.messages != null) {
               for (int i = 0; i < headerInfo.messages.size(); i++) {
                  messages.add(headerInfo.messages.get(i));
               }
            }
            noticeView.setNotices(messages);
         }
         // Restarted on every bind so the new message list starts flipping. onPause and
         // setUserVisibleHint(false) stop it again.
         noticeView.refresh();
         noticeView.startFlipping();

         notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (noticeInfo == null) {
                  return;
               }
               // Recruit mode opens role binding only when the game has no bound role. Contact
               // mode opens the chat room page with the role, game id 1001, the chat-room type and
               // the contact, and records an event.
               if (noticeInfo.recruit) {
                  if (gameItem != null) {
                     if (!RoleManager.getInstance().isGameBindRole(gameItem.f_gameId)) {
                        RoleBindingHelper.launchRoleActivity(getContext(), gameItem.f_gameId);
                     }
                  }
               } else {
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("game_role", role);
                  bundle.putSerializable("game_id", 1001);
                  bundle.putInt(ChatRoomContactFragment.ROOM_TYPE_KEY, ChatRoomContactFragment.ROOM_TYPE_CHAT_ROOM);
                  bundle.putSerializable(ChatRoomContactFragment.HOT_ROOM_KEY, noticeInfo.contact);
                  FragmentContainerActivity.startFragment(getContext(), "聊天室", ChatRoomContactFragment.class, bundle,
                        1);
                  EventTracker.trackEvent("501", "23240");
               }
            }
         });
      } else {
         notice.setVisibility(View.GONE);
      }
   }

   /**
    * Reuses the child view at the same index when there is one, and otherwise inflates one and
    * adds it with weight 1, so the buttons share the width equally. A click dispatches the item's
    * JSON through ButtonRegistry.
    */
   private void bindMenuItem(ViewGroup parentView, int position, final HomePageFunction item) {
      if (ActivityUiUtils.isActivityGone(getActivity())) {
         return;
      }
      View convertView = null;
      if (position < parentView.getChildCount()) {
         convertView = parentView.getChildAt(position);
      }
      if (convertView == null) {
         convertView = this.getActivity().getLayoutInflater().inflate(ResLayout.function_item, null);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
         parentView.addView(convertView, params);
      }

      TextView nameText = (TextView) convertView.findViewById(ResId.function_name);
      ImageView iconView = (ImageView) convertView.findViewById(ResId.function_icon);

      nameText.setText(item.name);
      ImageLoadHelper.load(item.icon, iconView);
      convertView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ButtonRegistry.dispatch(FriendContactFragment.this.getActivity(), item.getJson());
         }
      });
   }

   private void refreshAdapter() {
      // Runs on the main thread. It is skipped once the activity is gone or before the list
      // exists. The cache is cleared before the notify so every group reloads its children.
      runOnMainThread(new Runnable() {
         @Override
         public void run() {
            if (!isActivityGone() && listView != null) {
               adapter.clearChildCache();
               adapter.notifyDataSetChanged();
               listView.refreshPinnedHeader();
            }
         }
      });
   }

   private void refreshAll() {
      // The adapter is refreshed first so the existing rows rebind. Then the flat items list is
      // rebuilt for all categories.
      refreshAdapter();
      loadCategoryItems();
   }

   // ======================================
   // 公共回调
   // ======================================
   @Override
   public void eventProc(EventId eventId, Object param) {
      // Dispatches on the event's ordinal. Two ordinals reset expansion and switch role. One
      // reloads when visible. One reloads at once or marks needsReload when hidden. Several reload
      // without refresh, and six reload with roleChanged true. One group checks whether the change
      // concerns the current user. One sends a game friends request. One reloads unless gather
      // roles are already selected.
      final Object newParam = param;
      TLog.d("FriendContactFragment", "eventProc eventId:" + eventId);

      if (isActivityGone()) {
         return;
      }

      // 按事件的序号分发
      switch (eventId.ordinal()) {
         case 257:
            // The expand flags are reset and autoExpandPending set, so the next
            // expandDefaultGroups collapses the old groups first. switchRole(null) then picks the
            // last used role of the current sub game.
            runOnMainThread(new Runnable() {
               @Override
               public void run() {
                  if (isActivityGone()) {
                     return;
                  }
                  resetExpandState();
                  autoExpandPending = true;
                  switchRole(null);
               }
            });
            break;
         case 258: {
            runOnMainThread(new Runnable() {
               @Override
               public void run() {
                  if (isActivityGone()) {
                     return;
                  }
                  resetExpandState();
                  autoExpandPending = true;
                  // Expects a Role[] and uses its second element. Nothing happens when the array
                  // has fewer than two entries, the element is null, or gameItem is null.
                  // needsReload is cleared before reloadIfNeeded, so a loaded state reloads with
                  // roleChanged true.
                  if (newParam != null && newParam instanceof Role[]) {
                     final GameItem item = gameItem;
                     if (item != null) {
                        Role[] roles = (Role[]) newParam;
                        if (roles == null || roles.length <= 1) {
                           return;
                        }
                        final Role role = roles[1];
                        if (role == null) {
                           return;
                        }
                        RoleManager.saveLastUsedRole(role, item.f_gameId, AppModule.Message_FriendContact.getModuleName());
                        needsReload = false;
                        FriendContactFragment.this.role = role;
                        updateRoleSwitch(role);
                        FriendContactFragment.this.reloadIfNeeded();
                     }
                  }
               }
            });
            break;
         }
         case 126:
            if (getActivity() != null) {
               getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     // Runs only while the fragment and its MessageFragment parent, if any, are
                     // visible to the user.
                     if (isVisibleToUser()) {
                        reloadIfNeeded();
                        expandDefaultGroups();
                     }
                  }
               });
            }
            break;
         case 48:
            // While hidden the reload is only recorded. reloadIfNeeded performs it on resume or
            // when the fragment becomes visible.
            if (!isVisibleToUser()) {
               needsReload = true;
               return;
            }
            if (getActivity() != null) {
               getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     loadData(true, false);
                  }
               });
            }
            break;
         case 10:
         case 14:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 35:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
            if (this.getActivity() != null) {
               this.getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     // refresh false keeps the existing categories and sends no category requests.
                     // Only the flat items and the adapter are rebuilt.
                     loadData(false, false);
                  }
               });
            }
            break;
         case 16:
         case 17:
         case 18:
         case 224: {
            if (this.getActivity() != null) {
               // Off the main thread, it checks whether the first AppFriendShip in the event
               // belongs to the current user. A payload that is not an ArrayList or is empty
               // leaves self false, and a bad cast is swallowed. The result decides whether
               // loadDataInternal also fetches the header through loadFriendGroups.
               ThreadPool.execute(new Runnable() {
                  @Override
                  public void run() {
                     boolean self = false;
                     if (null != newParam && newParam instanceof ArrayList) {
                        try {
                           ArrayList<AppFriendShip> appFriendShipList = (ArrayList<AppFriendShip>) newParam;
                           if (null != appFriendShipList && appFriendShipList.size() > 0) {
                              AppFriendShip ship = appFriendShipList.get(0);
                              if (null != ship && ship.f_userId == AccountMgr.getInstance().getMyselfUserId()) {
                                 self = true;
                              }
                           }
                        } catch (Exception e) {

                        }
                     }
                     final boolean isSelf = self;
                     runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                           loadDataInternal(true, true, isSelf);
                        }
                     });
                  }
               });
            }
            break;
         }
         case 67: {
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role == null) {
               role = this.role;
            }
            if (role == null) {
               return;
            }
            // Sent with no callback, so this case does not refresh the list by itself.
            LegacyNetScene request = new GameFriendsRequest(role);
            NetSceneQueue.getInstance().sendInBackground(request);
            break;
         }
         case 138:
         case 139:
         case 140:
         case 141:
         case 142:
         case 143:
            if (getActivity() != null) {
               getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     loadData(false, true);
                  }
               });
            }
            break;
         case 232:
            if (!isActivityGone()) {
               runOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                     // When a role is set and any selected gather sub game has roles, this event
                     // is ignored.
                     if (role != null && hasSelectedGatherRoles()) {
                        return;
                     }
                     loadData(false, false);
                  }
               });
            }
            break;
         default:
            break;
      }
   }

   @Override
   public void onDestroyView() {
      // Undoes the subscriptions from registerEvents and the registrations from setupLazyContent,
      // then empties the shared category and item lists before the base class tears the view down.
      if (eventManager != null) {
         eventManager.unsubscribeAll();
      }
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(blacklistReceiver);
      EventCenter.getInstance().removeObserver(EventId.ON_REFRESH_GAME_TAB, this);
      EventCenter.getInstance().removeObserver(EventId.ON_SUB_GAME_SELECT_CHANGED, this);

      if (categories != null) {
         categories.clear();
      }
      if (items != null) {
         items.clear();
      }
      super.onDestroyView();
   }

   @Override
   protected int getLazyLayoutId() {
      return ResLayout.fragment_friend_contact;
   }

   @Override
   protected boolean shouldLazyLoad() {
      // Returning true defers view setup until setupLazyContent runs.
      return true;
   }

   @Override
   protected void setupLazyContent(ViewGroup rootView) {
      // The observer, list, subscriptions and receiver are set up only after the base class has
      // prepared the lazy root view. onDestroyView removes them again.
      super.setupLazyContent(rootView);
      EventCenter.getInstance().registerObserver(EventId.ON_REFRESH_GAME_TAB, this);
      initListView(rootView);
      registerEvents();
      IntentFilter filter = new IntentFilter("set_to_blacklist_selection");
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(blacklistReceiver, filter);
   }

   /**
    * Binds the list to the adapter and attaches the swipe layout to it. It installs the child
    * click, scroll and long-click handlers and turns off overscroll.
    */
   @SuppressLint("NewApi")
   private void initListView(View rootView) {
      this.listView = (PinnedHeaderExpandableListView) rootView.findViewById(ResId.contact_list);
      this.listView.setAdapter(this.adapter);
      refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ResId.refresh_layout);
      listView.setRefreshLayout(refreshLayout);
      this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // A pull-to-refresh does a full reload with roleChanged true, so every category type
            // is requested.
            FriendContactFragment.this.loadData(true, true);
         }
      });
      this.listView.setGroupIndicator(null);
      this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
         @Override
         public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Clicks on the menu header group are consumed. For other groups, selectedIndex is set
            // to the category index before handleItemClick receives the category and the row item.
            if (FriendContactFragment.this.adapter.hasMenu() && groupPosition == 0) {
               return true;
            }
            ContactCategory category = (ContactCategory) FriendContactFragment.this.adapter.getGroup(groupPosition);
            selectedIndex = groupPosition - FriendContactFragment.this.adapter.getHeaderCount();
            FriendContactFragment.this.handleItemClick(category, FriendContactFragment.this.adapter.getChildItem(groupPosition, childPosition));
            return true;
         }
      });

      this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
            scrolling = scrollState == SCROLL_STATE_FLING;
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         }
      });

      this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
         @Override
         public boolean onItemLongClick(AdapterView<?> parent, final View v, int position, long id) {
            if (ActivityUiUtils.isActivityGone(getActivity())) {
               return true;
            }

            // The list's getItem returns getGroup for group rows and getChild for child rows. Only
            // child rows are the Integer[] pairs, so long presses on groups stop here.
            Object obj = listView.getAdapter().getItem(position);
            if (!(obj instanceof Integer[])) {
               return true;
            }

            Integer[] values = (Integer[]) obj;

            int friendReq = 0;
            GameItem gameItem = getCurrentGameItem();
            if (gameItem != null) {
               try {
                  // friendReq comes from the game's f_param JSON. Missing or malformed JSON leaves
                  // it 0, and showFriendMenu then leaves out the delete option.
                  JSONObject json = new JSONObject(gameItem.f_param);
                  friendReq = json.optInt("friendReq", 0);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            ContactCategory category = (ContactCategory) adapter.getGroup(values[0]);
            Object item = adapter.getChildItem(values[0], values[1]);
            if (item == null) {
               return true;
            }
            // The popup is chosen by category type: 4 needs an AppContact row, 6 and 5 take any
            // row, and 0 and 8 cast the row to Contact. Any other type shows nothing. Every path
            // returns true, so the long press is always consumed.
            int type = category.type;
            if (type == 4) {
               if (!(item instanceof AppContact)) {
                  return true;
               }
               showAppContactMenu(v, (AppContact) item);
            } else if (type == 6) {
               showBlacklistMenu(v, item);
            } else if (type == 5) {
               showStrangerMenu(v, item);
            } else if (type == 0) {
               showFriendMenu(v, gameItem, friendReq, (Contact) item);
            } else if (type == 8) {
               showContactMenu(v, (Contact) item);
               return true;
            }

            return true;

         }
      });

      this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
   }

   final void showConfirmDialog(String msg, View.OnClickListener listener) {
      // A new dialog each call. The field keeps the latest one so the delete listener can dismiss
      // it.
      confirmDialog = new CustomDialogFragment();
      confirmDialog.setTitle("提示");
      confirmDialog.setContent(msg);
      confirmDialog.setConfirmListener(listener);
      confirmDialog.show(getFragmentManager(), "confirm_dialog");
   }

   private void resetExpandState() {
      // Clearing both flags lets expandDefaultGroups and expandGroupByType auto-expand again after
      // a role change.
      friendGroupExpanded = false;
      gameGroupExpanded = false;
   }

   private void registerEvents() {
      // Every subscription goes through one EventSubscriptions object, so unsubscribeAll in
      // onDestroyView removes them together.
      eventManager = new EventSubscriptions();
      eventManager.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
      eventManager.subscribe(EventId.ON_STG_ROLEFRIENDSHIP_ADD, this);
      eventManager.subscribe(EventId.ON_STG_ROLEFRIENDSHIP_MOD, this);
      eventManager.subscribe(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);

      eventManager.subscribe(EventId.ON_STG_GAMEROLEFRIENDSHIP_ADD, this);
      eventManager.subscribe(EventId.ON_STG_GAMEROLEFRIENDSHIP_MOD, this);
      eventManager.subscribe(EventId.ON_STG_GAMEROLEFRIENDSHIP_DEL, this);

      eventManager.subscribe(EventId.ON_STG_CONTACT_MOD, this);
      eventManager.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);

      eventManager.subscribe(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
      eventManager.subscribe(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
      eventManager.subscribe(EventId.ON_STG_APPFRIENDSHIP_MOD, this);

      eventManager.subscribe(EventId.ON_GAMEFRIEND_UPDATE, this);

      eventManager.subscribe(EventId.ON_STG_SNSFRIENDSHIP_ADD, this);
      eventManager.subscribe(EventId.ON_STG_SNSFRIENDSHIP_MOD, this);
      eventManager.subscribe(EventId.ON_STG_SNSFRIENDSHIP_DEL, this);

      eventManager.subscribe(EventId.ON_STG_GROUPMEMBERSHIP_ADD, this);
      eventManager.subscribe(EventId.ON_STG_GROUPMEMBERSHIP_MOD, this);
      eventManager.subscribe(EventId.ON_STG_GROUPMEMBERSHIP_DEL, this);

      eventManager.subscribe(EventId.ON_STG_ROLE_REMARK_ADD, this);
      eventManager.subscribe(EventId.ON_STG_ROLE_REMARK_MOD, this);
      eventManager.subscribe(EventId.ON_STG_ROLE_REMARK_DEL, this);
      eventManager.subscribe(EventId.ON_STG_USER_REMARK_ADD, this);
      eventManager.subscribe(EventId.ON_STG_USER_REMARK_MOD, this);
      eventManager.subscribe(EventId.ON_STG_USER_REMARK_DEL, this);

      eventManager.subscribe(EventId.ON_MESSAGE_TAB_VISIBLE, this);

      eventManager.subscribe(EventId.ON_STG_ROLE_ADD, this);
      eventManager.subscribe(EventId.ON_STG_ROLE_MOD, this);
      eventManager.subscribe(EventId.ON_STG_ROLE_DEL, this);

      eventManager.subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, this);
      eventManager.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
      eventManager.subscribe(EventId.ON_ROLE_AREA_SELECT_CHANGED, this);

      eventManager.subscribe(EventId.ON_DEL_STRANGER, this);
      eventManager.subscribe(EventId.ON_DEL_FRIEND, this);
   }

   private boolean isVisibleToUser() {
      // Visible means resumed and the fragment's own user-visible hint. Inside a MessageFragment,
      // the parent's hint must also be true.
      Fragment parent = getParentFragment();
      if (parent instanceof MessageFragment) {
         MessageFragment parentFragment = (MessageFragment) parent;
         return this.resumed && getUserVisibleHint() && parentFragment.getUserVisibleHint() ? true : false;
      }

      return this.resumed && getUserVisibleHint() ? true : false;
   }

   // ======================================
   // 对外提供
   // ======================================
   public static FriendContactFragment newInstance(Handler handler, String name) {
      // Under a CF-type gather game the current sub game is used, otherwise the current game. The
      // role is the last used one for this module, looked up with id 0 when there is no game.
      FriendContactFragment fragment = new FriendContactFragment();
      GameItem gameItem = (GameManager.isCFTypeGatherGame()) ? AccountMgr.getInstance().getCurrentSubGame() : AccountMgr.getInstance().getCurrentGameInfo();
      fragment.init(handler, name, gameItem);
      fragment.role = RoleManager.getLastUsedRole(gameItem == null ? 0 : gameItem.f_gameId, AppModule.Message_FriendContact.getModuleName());
      return fragment;
   }

   // ======================================
   // 对内继承
   // ======================================
   private boolean resumed = false;

   @Override
   public void onPause() {
      super.onPause();
      resumed = false;
      if (noticeView != null) {
         noticeView.stopFlipping();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      resumed = true;
      if (isVisibleToUser()) {
         reloadIfNeeded();
      }
      if (noticeView != null) {
         noticeView.startFlipping();
      }
   }

   public void reloadIfNeeded() {
      // In gather mode the key uses the fragment's role id and that role's game. Otherwise it uses
      // the account's current role and current game, and 0 for both when either is missing.
      // Example: role 7 in game 1001 reads "FriendContactFragment-load-status7-1001". An unloaded
      // key or a set TAG_FRIEND_INFO_CHANGED leads to a full reload and clears that flag. A loaded
      // key uses roleChanged equal to the inverse of needsReload.
      Role currentRole = AccountMgr.getInstance().getCurrentRole();
      Log.d("FriendContactFragment", "currentRole:" + currentRole);
      GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
      long roleId = 0;
      long gameId = 0;
      if (GameManager.getInstance().isGatherGame()) {
         if (role != null) {
            roleId = role.f_roleId;
            gameId = role.f_gameId;
         }
      } else if (currentRole != null && gameItem != null) {
         roleId = currentRole.f_roleId;
         gameId = gameItem.f_gameId;
      }
      boolean bLoaded = MmkvPrefs.getDefault().getBooleanOr("FriendContactFragment-load-status" + roleId + "-" + gameId,
            false);
      boolean bFriendChanged = MmkvPrefs.getDefault().getBooleanOr("TAG_FRIEND_INFO_CHANGED", false);
      if (bLoaded && !bFriendChanged) {
         if (needsReload) {
            loadData(true, false);
         } else {
            loadData(true, true);
         }
      } else {
         loadData(true, true);
         MmkvPrefs.getDefault().putBooleanCommit("TAG_FRIEND_INFO_CHANGED", false);
      }

   }

   public void loadData(boolean refresh, boolean roleChanged) {
      // Public entry point. self is true, so a refresh also fetches the header through
      // loadFriendGroups.
      loadDataInternal(refresh, roleChanged, true);
   }

   public void loadDataInternal(boolean refresh, final boolean roleChanged, boolean self) {
      // Sets the provider's role and user id before the categories are built. Categories are
      // rebuilt when there are none or when refresh is set, and only a refresh sends the
      // per-category requests. items is then cleared, and either refilled through refreshAll or
      // left empty. The menu is parsed and the header fetched when needed, and default groups are
      // expanded.
      if (isActivityGone()) {
         return;
      }
      TLog.d("FriendContactFragment", "loadData refresh:" + refresh + " refreshAll:" + roleChanged + " self:" + self);
      myselfUserId = AccountMgr.getInstance().getMyselfUserId();
      Role currentRole = AccountMgr.getInstance().getCurrentRole();
      if (currentRole == null) {
         currentRole = this.role;
      }
      categoryProvider.setRole(currentRole);
      categoryProvider.setUserId(myselfUserId);
      boolean categorySizeIsLargerThanZero = categories != null && categories.size() > 0;
      if (!categorySizeIsLargerThanZero || refresh) {
         // The cache is cleared before the rebuild so no group can show rows from the old category
         // order.
         adapter.clearChildCache();
         refreshAdapter();
         categoryProvider.reload();
         categories = categoryProvider.buildCategories();
         if (refresh) {
            this.updateFriendList(categories, roleChanged);
         }
      }
      categorySizeIsLargerThanZero = categories != null && categories.size() > 0;
      if (categorySizeIsLargerThanZero) {
         items.clear();
         refreshAll();
      } else {
         items.clear();
         refreshAdapter();
      }
      // 解析格子数据
      GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
      // The menu comes from the current game's JSON array config, and entries that are not objects
      // are skipped. Malformed JSON or an empty array leaves the previous menu as it was.
      if (gameItem != null && !TextUtils.isEmpty(gameItem.f_friendMenuConfig)) {
         try {
            JSONArray jsonArray = new JSONArray(gameItem.f_friendMenuConfig);
            if (jsonArray.length() > 0) {
               List<HomePageFunction> menuItems = new ArrayList<HomePageFunction>(jsonArray.length());
               for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject json = jsonArray.optJSONObject(i);
                  if (json != null) {
                     menuItems.add(new HomePageFunction(json));
                  }
               }
               adapter.setMenuItems(menuItems);
            }
         } catch (JSONException e1) {
            // ignore
         }
      }
      // The header is fetched on a refresh caused by the current user, or under isCFIP whenever no
      // header info has arrived yet.
      if ((refresh && self) || (GameManager.isCFIP() && adapter.getHeaderInfo() == null)) {
         loadFriendGroups(currentRole);
      }
      expandDefaultGroups();
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      // Becoming visible records an action, reloads if needed and expands the defaults. Becoming
      // hidden dismisses any open popup. Notice flipping follows visibility in both cases.
      super.setUserVisibleHint(isVisibleToUser);
      if (isVisibleToUser) {
         EventTracker.trackAction("23212", "501");
         reloadIfNeeded();
         expandDefaultGroups();
      } else {
         if (popupWindow != null) {
            popupWindow.dismiss();
         }
      }
      if (noticeView != null) {
         if (isVisibleToUser) {
            noticeView.startFlipping();
         } else {
            noticeView.stopFlipping();
         }
      }
   }

   protected void loadFriendGroups(Role role) {
      // The game id comes from the gameItem field, while the role is passed in. Missing values
      // become 0.
      int gameId = gameItem == null ? 0 : gameItem.f_gameId;
      long roleId = role == null ? 0 : role.f_roleId;
      FindTeammateScene scene = new FindTeammateScene(gameId, roleId);
      scene.setCallback(new NetResponseHandler() {
         @Override
         protected void onResult(int errCode, int errMsg, String msg, JSONObject json, Object cookie) {
            // On success, when data.close is 0 and the list is not empty, the first entry becomes
            // the header, with messages parsed from the contact's f_lastMessage JSON array. A
            // closed or empty result uses createHeaderInfo. A failed request leaves info null, so
            // setHeaderInfo hides the notice.
            HeaderInfo info = null;
            if (isSuccess()) {
               JSONObject data = json.optJSONObject("data");
               int isClose = 1;
               if (data != null) {
                  isClose = data.optInt("close", 1);
               }
               if (data != null && isClose == 0) {
                  JSONArray list = data.optJSONArray("list");
                  if (list != null && list.length() > 0) {
                     Contact contact = Contact.parseGroupContact(list.optJSONObject(0));
                     if (contact != null) {
                        info = new HeaderInfo();
                        info.recruit = false;
                        info.title = contact.f_roleName;
                        info.iconUrl = contact.f_roleIcon;
                        info.subtitle = contact.f_friendGroupCountStr;
                        info.messages = new ArrayList<String>();
                        info.contact = contact;
                        try {
                           JSONArray messages = new JSONArray(contact.f_lastMessage);
                           for (int i = 0; i < messages.length(); i++) {
                              info.messages.add(messages.optString(i));
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  } else {
                     info = createHeaderInfo(gameId);
                  }
               } else {
                  info = createHeaderInfo(gameId);
               }
            }
            adapter.setHeaderInfo(info);
         }
      });
      scene.doScene();
   }

   /**
    * Two actions: removal through AppContactRemoveClickListener, and a remark page opened for the
    * user id.
    */
   protected void showAppContactMenu(View v, final AppContact appContact) {
      List<String> titles = new ArrayList<>();
      List<View.OnClickListener> listeners = new ArrayList<>();

      titles.add("删除好友");
      listeners.add(new AppContactRemoveClickListener(this, appContact));

      titles.add("备注");
      listeners.add(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (popupWindow != null) {
               popupWindow.dismiss();
            }
            EventTracker.trackAction("23217", "501");
            RemarkLauncher.open(getActivity(), appContact.f_userId);
         }
      });

      popupWindow = ButtonPopupHelper.showPopup(getActivity(), v, titles, listeners);
   }

   /**
    * A single remark action, opened with both user id and role id.
    */
   protected void showContactMenu(View v, final Contact contact) {
      List<String> titles = new ArrayList<>();
      List<View.OnClickListener> listeners = new ArrayList<>();

      titles.add("备注");
      listeners.add(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (popupWindow != null) {
               popupWindow.dismiss();
            }
            EventTracker.trackAction("23217", "501");
            RemarkLauncher.openWithTitle(getActivity(), contact.f_userId, contact.f_roleId);
         }
      });

      popupWindow = ButtonPopupHelper.showPopup(getActivity(), v, titles, listeners);
   }

   protected void showBlacklistMenu(View v, final Object item) {
      List<String> titles = new ArrayList<>();
      List<View.OnClickListener> listeners = new ArrayList<>();

      titles.add("取消黑名单");
      listeners.add(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (popupWindow != null) {
               popupWindow.dismiss();
            }
            // Only AppContact rows can be removed from the blacklist. On success the stranger list
            // for the current game is requested again, with no callback of its own.
            if (item instanceof AppContact) {
               AppContact appContact = (AppContact) item;
               LegacyNetScene request = new DeleteBlackListScene(appContact.f_userId);
               request.setCallback(new NetEndListener() {
                  @Override
                  public void onNetEnd(int cmdId, int errorCode, String errorMsg, JSONObject dataObj, Object cookie) {
                     if (cmdId == 0 && errorCode == 0) {
                        int gameId = AccountMgr.getInstance().getCurrentGameInfo() == null ? 0 : AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                        StrangerListRequest request = new StrangerListRequest(gameId);
                        NetSceneQueue.getInstance().sendInBackground(request);
                     }
                  }
               });
               NetSceneQueue.getInstance().sendInBackground(request);
            }
         }
      });

      titles.add("备注");
      listeners.add(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (popupWindow != null) {
               popupWindow.dismiss();
            }
            EventTracker.trackAction("23217", "501");
            popupWindow.dismiss();
            AppContact appContact = (AppContact) item;
            RemarkLauncher.open(getActivity(), appContact.f_userId);
         }
      });

      popupWindow = ButtonPopupHelper.showPopup(getActivity(), v, titles, listeners);
   }

   protected void showFriendMenu(View v, GameItem gameItem, int friendReq, final Contact contact) {
      List<String> titles = new ArrayList<>();
      List<View.OnClickListener> listeners = new ArrayList<>();

      // The online-reminder toggle appears only when f_noitfyOnlie is not -1. A value of 1 shows
      // the cancel label, any other value the enable label.
      if (contact.f_noitfyOnlie != -1) {
         final Boolean isNotified = (contact.f_noitfyOnlie == 1 ? true : false);
         titles.add(isNotified ? "取消提醒" : "上线提醒");
         listeners.add(new NotifyOnlineClickListener(this, isNotified, gameItem, contact));
      }

      int notDel = 0;
      Role myRole = AccountMgr.getInstance().getCurrentRole();
      if (myRole != null) {
         RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(myRole.f_roleId, contact.f_roleId);
         if (ship != null) {
            notDel = ship.f_notDel;
         }
      }
      // Deleting is offered only when the game's friendReq is 1 and the local friendship record,
      // if there is one, has f_notDel equal to 0. A missing record counts as 0.
      if (notDel == 0 && friendReq == 1) {
         titles.add("删除游戏好友");
         listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (popupWindow != null) {
                  popupWindow.dismiss();
               }

               final View.OnClickListener deleteListener = new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     if (confirmDialog != null) {
                        confirmDialog.dismiss();
                     }
                     final GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                     final Role owner = AccountMgr.getInstance().getCurrentRole();
                     LegacyNetScene request = new DeleteFriendScene(gameItem.f_gameId, owner == null ? -1L : owner.f_roleId, contact.f_roleId);
                     request.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int cmdId, int errorCode, String errorMsg, JSONObject dataObj,
                                             Object cookie) {
                           // On success the local friendship record for the current role and this
                           // contact is deleted, which updates storage. On failure the server
                           // message is shown as a toast.
                           if (cmdId == 0 && errorCode == 0) {
                              Role currentRole = AccountMgr.getInstance().getCurrentRole();
                              if (currentRole != null) {
                                 final RoleFriendShip otherGameShip = RoleFriendShipManager.getInstance()
                                       .getShipByRoleContact(currentRole.f_roleId, contact.f_roleId);
                                 if (otherGameShip != null) {
                                    RoleFriendShipStorage.getInstance().del(otherGameShip, true); // 更新本地数据库
                                 }
                              }
                           } else {
                              TGTToast.showToast("" + errorMsg);
                           }
                        }
                     });
                     NetSceneQueue.getInstance().sendInBackground(request);
                  }
               };

               showConfirmDialog("请确认是否删除好友", deleteListener);
            }
         });
      }

      titles.add("备注");
      listeners.add(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (popupWindow != null) {
               popupWindow.dismiss();
            }
            EventTracker.trackAction("23217", "501");
            RemarkLauncher.openWithTitle(getActivity(), contact.f_userId, contact.f_roleId);
         }
      });

      popupWindow = ButtonPopupHelper.showPopup(getActivity(), v, titles, listeners);
   }

   protected void showStrangerMenu(View v, final Object item) {
      // Two buttons: removal through FriendDeleteClickListener, and a remark page whose arguments
      // depend on whether the row is an AppContact or a Contact.
      popupWindow = ButtonPopupHelper.showTwoButtonPopup(getActivity(), v, "删除陌生人", "备注",
            new FriendDeleteClickListener(this, item), new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  popupWindow.dismiss();
                  if (item instanceof AppContact) {
                     AppContact appContact = (AppContact) item;
                     RemarkLauncher.open(getActivity(), appContact.f_userId);
                  } else if (item instanceof Contact) {
                     Contact contact = (Contact) item;
                     RemarkLauncher.openWithTitle(getActivity(), contact.f_userId, contact.f_roleId);
                  }
               }
            });
   }

}
