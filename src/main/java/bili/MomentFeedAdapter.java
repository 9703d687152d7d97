/*
 * Backs a paged moment feed list and keeps a local feed store in step with server pages.
 * createRequest sends the cursor feed's time plus [id, version] pairs of locally stored feeds
 * after the cursor. parseItems saves each returned feed and deletes stored feeds that the server
 * page skipped over, and onDataLoaded moves the cursor to the last loaded id. An item with feed id
 * -1 is the loading footer: updateHeader appends it, finishLoading removes it, and getView gives
 * it its own view type. Other callbacks send like and comment requests, patch single rows in
 * place, and save or restore scroll position as JSON.
 */
package bili;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentFeedAdapter extends FeedPageAdapter<FeedItem> {
   private final int pageLimit;
   private final int pageStep;

   /**
    * pageSize starts at the configured moment page count. restoreScrollState may later replace it
    * with a saved itemCount, which also changes how many rows createRequest asks for and how
    * checkReachedEnd judges a short page.
    */
   public MomentFeedAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
      super(activity, listView, wrapper);
      this.defaultPageSize = MomentConfig.getMomentPageNum();
      this.pageLimit = MomentConfig.getDisLikeNum();
      this.pageStep = MomentConfig.getDisplayCommentNum();
      this.pageSize = this.defaultPageSize;
   }

   /**
    * Removes the footer only when it is the last item; an empty list, or one that does not end in
    * the footer, is left as is and not redrawn.
    */
   @Override
   public void finishLoading() {
      if(this.items.size() != 0) {
         FeedItem lastItem = this.items.get(this.items.size() - 1);
         if(lastItem.f_feedId == -1L) {
            this.items.remove(lastItem);
            this.notifyDataSetChanged();
         }
      }

   }

   protected FeedItem createFeedItem(JSONObject json) {
      return FeedItem.initFromJson(json);
   }

   /**
    * Walks the server list in order with previousId starting at the cursor, so stored feeds
    * between the cursor and the first item, and between each later pair of items, are deleted
    * before the new item is saved and returned. If a later entry throws a JSONException, parsing
    * stops, the feeds read so far are returned, and deletions already made stay done.
    */
   @Override
   public List<FeedItem> parseItems(JSONObject response) {
      List<FeedItem> result = new ArrayList<>();
      try {
         JSONArray momentArray = response.getJSONArray("list");
         long previousId = this.cursor;
         for(int index = 0; index < momentArray.length(); index++) {
            JSONObject momentJson = momentArray.getJSONObject(index);
            long momentId = NumberUtil.getLong(momentJson, "momentId");
            NumberUtil.getLongOrDefault(momentJson, "version", -1L);
            // drop cached feeds lying between two consecutive server items
            if(previousId > 0L) {
               // For the first item of a first page previousId is 0 and this step is skipped; the
               // range before that item is handled after the loop.
               List<FeedItem> betweenData = FeedManager.getInstance().getBetweenData(momentId, previousId, this.wrapper.sceneGameId, this.wrapper.friendUserId);
               FeedStorage.getInstance().delList(betweenData, false);
            }

            FeedItem item = this.createFeedItem(momentJson);
            item.parseFeedData();
            FeedItemBizInfo.attach(3, 0L, 0L, this.wrapper.friendUserId, 0L, 0, 0L, item);
            FeedStorage.getInstance().addOrUpdate(item, false);
            result.add(item);
            previousId = momentId;
         }

         // Only a first-page load (cursor 0) also deletes stored feeds before the first returned
         // id; with an empty result it passes id 0.
         if(this.cursor == 0L) {
            long firstId = result.size() > 0 ? result.get(0).f_feedId : 0L;
            List<FeedItem> beforeData = FeedManager.getInstance().getBeforeData(firstId, this.wrapper.sceneGameId, this.wrapper.friendUserId);
            FeedStorage.getInstance().delList(beforeData, false);
         }

         // Reads as (non-empty and shorter than pageSize) or (empty and cursor above 0). Either
         // way stored feeds past the last returned id, or past the cursor if none came, are
         // deleted. E.g. pageSize 10 with 4 results deletes after the fourth id, while an empty
         // first page deletes nothing here.
         if(result.size() > 0 && result.size() < this.pageSize || result.size() == 0 && this.cursor > 0L) {
            long lastId = result.size() == 0 ? this.cursor : result.get(result.size() - 1).f_feedId;
            List<FeedItem> afterData = FeedManager.getInstance().getAfterData(lastId, this.wrapper.sceneGameId, this.wrapper.friendUserId);
            FeedStorage.getInstance().delList(afterData, false);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * The cursor becomes the last item's feed id, so the next createRequest and parseItems continue
    * from there. An empty list resets it to 0, which makes onReset and parseItems treat the next
    * load as a first page.
    */
   @Override
   public void onDataLoaded() {
      int size = this.items.size();
      if(size <= 0) {
         this.cursor = 0L;
      } else {
         this.cursor = this.items.get(size - 1).f_feedId;
      }

   }

   /**
    * An explicit hasMore from the response decides. If it is absent or unreadable, -1 falls back
    * to page size: e.g. pageSize 10 with 7 items means the end, and 10 items means more. Only a
    * value of 0 counts as the end.
    */
   @Override
   public boolean checkReachedEnd(List<FeedItem> list, JSONObject response) {
      int hasMore;
      try {
         if(response.has("hasMore")) {
            hasMore = response.getInt("hasMore");
         } else {
            hasMore = -1;
         }
      } catch (JSONException e) {
         e.printStackTrace();
         hasMore = -1;
      }

      if(hasMore == -1) {
         if(list.size() < this.pageSize) {
            hasMore = 0;
         } else {
            hasMore = 1;
         }
      }

      return hasMore == 0;
   }

   /**
    * Returns true as soon as a matching id is found, although the removal itself runs later on the
    * UI thread and is skipped when activity is null. Ids of 0 or less, and ids not in the list,
    * return false.
    */
   public boolean removeFeedById(long feedId) {
      if(feedId <= 0L) {
         return false;
      } else {
         for(int index = 0; index < this.items.size(); index++) {
            if(this.items.get(index).f_feedId == feedId) {
               Activity host = this.activity;
               if(host != null) {
                  host.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        // The feed is looked up again by id because the list may have changed
                        // before the posted runnable runs.
                        for(int current = 0; current < MomentFeedAdapter.this.items.size(); current++) {
                           if(MomentFeedAdapter.this.items.get(current).f_feedId == feedId) {
                              MomentFeedAdapter.this.items.remove(current);
                              break;
                           }
                        }

                        MomentFeedAdapter.this.notifyDataSetChanged();
                     }
                  });
               }

               return true;
            }
         }

         return false;
      }
   }

   /**
    * Returns 0 for an empty list, otherwise the first item's id, which is the footer's -1 when
    * only the footer is present.
    */
   public long getFirstFeedId() {
      long feedId;
      if(CollectionUtils.isEmpty(this.items)) {
         feedId = 0L;
      } else {
         feedId = this.items.get(0).f_feedId;
      }

      return feedId;
   }

   /** Shows the list from its first row. */
   public void scrollToTop() {
      if(this.listView != null) {
         this.listView.setSelection(0);
      }
   }

   /**
    * Returns null when the list is null or has no child laid out. Otherwise it stamps lastLoadTime
    * with the current time and records the first visible position and the first child's top
    * offset. It packs these with the cursor and pageSize under the keys restoreScrollState reads
    * back.
    */
   public JSONObject saveScrollState(ListView listView) {
      if(listView != null && listView.getChildAt(0) != null) {
         JSONObject state = new JSONObject();
         this.lastLoadTime = System.currentTimeMillis();
         this.savedPosition = listView.getFirstVisiblePosition();
         this.savedOffset = listView.getChildAt(0).getTop();

         try {
            state.put("position", this.savedPosition);
            state.put("distance", this.savedOffset);
            state.put("updateId", this.cursor);
            state.put("leaveTime", this.lastLoadTime);
            state.put("itemCount", this.pageSize);
         } catch (Exception e) {
            e.printStackTrace();
         }

         return state;
      } else {
         return null;
      }
   }

   /**
    * position is an adapter index, and adding the header count gives the list position; only a row
    * laid out on screen is returned. E.g. with 1 header, position 4, first visible 3 and last 8,
    * list position 5 maps to child index 2. Rows off screen give null.
    */
   public View getVisibleChildView(int position) {
      position += this.listView.getHeaderViewsCount();
      int firstVisible = this.listView.getFirstVisiblePosition();
      int lastVisible = this.listView.getLastVisiblePosition();
      View child;
      if(position >= firstVisible && position <= lastVisible) {
         child = this.listView.getChildAt(position - firstVisible);
      } else {
         child = null;
      }

      return child;
   }

   @Override
   public void attachTo(ListView listView) {
   }

   @Override
   public void initView() {
   }

   /**
    * Toggles the like, sending 1 when the item is not liked and 0 when it is. The item changes
    * only after the request succeeds, through FeedLikeCallback and LikeResultTask.
    */
   @Override
   public void onFeedClick(FeedItem item) {
      int likeValue = 0;
      if(item.f_isLike == 0) {
         likeValue = 1;
      }

      Role role = AccountMgr.getInstance().getCurrentRole();
      // Under the DNF check with a positive sub game id, that sub game's main role replaces the
      // current role; a null role then sends role id 0.
      if(GameManager.isDNFIP()) {
         int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
         if(subGameId > 0) {
            role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
         }
      }

      long roleId;
      if(role == null) {
         roleId = 0L;
      } else {
         roleId = role.f_roleId;
      }

      LegacyNetScene scene = new LikeScene(item.f_gameId, this.wrapper.userId, this.wrapper.nickName, roleId, item.f_feedId, likeValue);
      scene.setCallback(new FeedLikeCallback(this, item, likeValue));
      NetSceneQueue.getInstance().sendInBackground(scene);
   }

   /**
    * Opens the page for the feed's user and jump type via MomentRequestHelper; no like request is
    * sent here.
    */
   @Override
   public void onFeedLike(FeedItem item) {
      MomentRequestHelper.openMomentOrHomepageForWrapper(this.activity, this.wrapper, item.f_userId, item.f_jumpType);
   }

   @Override
   public void onFeedOpen(FeedItem item) {
   }

   public void onFeedPrepended(FeedItem item) {
   }

   /**
    * Refills items from the local store, not the server. It loads up to pageSize first-page feeds
    * when the cursor is 0, or the stored feeds before the cursor when it is positive; a negative
    * cursor keeps the current list. Each loaded feed is parsed before it is shown.
    */
   @Override
   public void onReset() {
      if(this.cursor == 0L) {
         this.items = FeedManager.getInstance().getFirstLimitData(this.pageSize, this.wrapper.sceneGameId, this.wrapper.friendUserId);
      } else if(this.cursor > 0L) {
         this.items = FeedManager.getInstance().getBeforeData(this.cursor, this.wrapper.sceneGameId, this.wrapper.friendUserId, true);
      }

      if(this.items != null && this.items.size() > 0) {
         Iterator<FeedItem> iterator = this.items.iterator();

         while(iterator.hasNext()) {
            iterator.next().parseFeedData();
         }
      }

   }

   @Override
   public void onCommentCountChanged(long feedId) {
   }

   /**
    * Sends a DeleteCommentRequest for the comment in the background; the list itself is not
    * changed here.
    */
   @Override
   public void onCommentLiked(long feedId, CommentItem comment) {
      DeleteCommentRequest request = new DeleteCommentRequest(this.wrapper.gameId, this.wrapper.userId, feedId, comment);
      NetSceneQueue.getInstance().sendInBackground(request);
   }

   @Override
   public void onCommentReplied(long feedId, CommentItem comment) {
      AddCommentScene scene = new AddCommentScene(comment, this.wrapper.gameId, feedId);
      NetSceneQueue.getInstance().sendInBackground(scene);
   }

   /**
    * Nothing opens when activity is null.
    */
   @Override
   public void onCommentReported(int type, long feedId) {
      Activity host = this.activity;
      if(host != null) {
         SingleMomentActivity.start(host, this.wrapper.scene, type, feedId);
      }

   }

   @Override
   public void onCommentStateChanged(long userId, int jumpType) {
      MomentRequestHelper.openMomentOrHomepageForWrapper(this.activity, this.wrapper, userId, jumpType);
   }

   /**
    * Shows a confirm dialog with its content area hidden; only the confirm button dismisses it and
    * calls sendWithToast for the user. activity must be non-null for the string lookup and a
    * BaseActivity for the cast when showing.
    */
   @Override
   public void onCommentHidden(final long userId) {
      final CustomDialogFragment dialog = new CustomDialogFragment();
      dialog.setContentVisibility(View.GONE);
      dialog.setConfirmTextColor(ColorRes.dialog_confirm_text);
      dialog.setRichContent(this.activity.getResources().getString(StringIds.add_black_confirm));
      dialog.setConfirmListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
            MomentRequestHelper.sendWithToast(userId);
         }
      });
      dialog.show(((BaseActivity)this.activity).getSupportFragmentManager(), "addblack");
   }

   /**
    * Only children of one of the two FeedItemView types take part. E.g. offsets -20, 150 and 40
    * select the third child. A range of 2 visits three children, since both bounds are inclusive.
    */
   @Override
   public void onVisibleRangeChanged(int firstVisible, int lastVisible) {
      int range = lastVisible - firstVisible;
      int focusIndex = -1;
      int focusOffset = -1;

      // the child with the smallest positive offset gets the focus
      for(int index = 0; index <= range; ++index) {
         View child = this.listView.getChildAt(index);
         if(child != null) {
            int offset;
            if(child instanceof FeedItemView) {
               offset = ((FeedItemView)child).getContentOffset();
               if(offset > 0 && (focusOffset < 0 || offset < focusOffset)) {
                  focusIndex = index;
                  focusOffset = offset;
               }
            } else if(child instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
               offset = ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)child).getContentOffset();
               if(offset > 0 && (focusOffset < 0 || offset < focusOffset)) {
                  focusIndex = index;
                  focusOffset = offset;
               }
            }
         }
      }

      // When no child has a positive offset, no row's selection is changed.
      if(focusIndex >= 0) {
         for(int index = 0; index <= range; ++index) {
            View child = this.listView.getChildAt(index);
            if(child != null) {
               if(child instanceof FeedItemView) {
                  FeedItemView feedView = (FeedItemView)child;
                  if(index == focusIndex) {
                     feedView.onPageSelected(true);
                  } else {
                     feedView.onPageSelected(false);
                  }
               } else if(child instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                  com.tencent.gamehelper.ui.moment2.feed.FeedItemView feedView = (com.tencent.gamehelper.ui.moment2.feed.FeedItemView)child;
                  if(index == focusIndex) {
                     feedView.onPageSelected(true);
                  } else {
                     feedView.onPageSelected(false);
                  }
               }
            }
         }
      }

   }

   /**
    * Reads back saveScrollState's JSON. A null argument is ignored, and an unparseable string
    * throws before any field changes. optInt turns a missing position, distance or itemCount into
    * 0, so a state without itemCount sets pageSize to 0.
    */
   public void restoreScrollState(String savedState) {
      if(savedState != null) {
         try {
            JSONObject state = new JSONObject(savedState);
            this.savedPosition = state.optInt("position");
            this.savedOffset = state.optInt("distance");
            this.cursor = NumberUtil.getLong(state, "updateId");
            this.lastLoadTime = NumberUtil.getLong(state, "leaveTime");
            this.pageSize = state.optInt("itemCount");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Applies to every feed by that user, and any follow value other than 1 counts as not followed.
    * A followed user gets f_canAdd cleared and the followed button shown per showFollowedButton
    * (default true). An unfollowed user gets f_canAdd 1 only where f_isShowGZ is 1, and the button
    * is hidden either way.
    */
   public void updateFollowState(JSONObject followInfo) {
      long userId = followInfo.optLong("userId");
      boolean followed;
      if(followInfo.optInt("follow") == 1) {
         followed = true;
      } else {
         followed = false;
      }

      boolean showFollowedButton = followInfo.optBoolean("showFollowedButton", true);
      for(IMomentFeedItem feed : this.items) {
         if(feed instanceof FeedItem) {
            FeedItem item = (FeedItem)feed;
            if(item.f_userId == userId) {
               if(followed) {
                  item.f_canAdd = 0;
                  item.showFollowedButton = showFollowedButton;
               } else if(item.f_isShowGZ == 1) {
                  item.f_canAdd = 1;
                  item.showFollowedButton = false;
               } else {
                  item.f_canAdd = 0;
                  item.showFollowedButton = false;
               }
            }
         }
      }

      this.notifyDataSetChanged();
   }

   /**
    * The single-moment page shows one feed: it replaces whatever the list held.
    */
   public void setFeedItem(FeedItem item) {
      this.items.clear();
      this.items.add(item);
      this.notifyDataSetChanged();
   }

   /**
    * A new comment on the shown feed goes first in its comment list, unless it is already there.
    */
   public void addComment(final CommentItem comment) {
      Activity host = this.activity;
      // Off the main thread with an activity, the call re-posts itself and returns, so the checks
      // below then run on the UI thread. With no activity it carries on in the calling thread.
      if(host != null && Looper.myLooper() != Looper.getMainLooper()) {
         // Comment events come on the event center's thread; the list changes on the UI thread.
         host.runOnUiThread(() -> this.addComment(comment));
         return;
      }
      // Only the first item counts as the shown feed. A null comment or an empty list is ignored,
      // and a comment whose id is already present is not added twice.
      if(comment == null || this.items.isEmpty()) {
         return;
      }
      FeedItem feed = this.items.get(0);
      for(CommentItem existing : feed.commentItems) {
         if(existing.commentId == comment.commentId) {
            return;
         }
      }
      feed.commentItems.add(0, comment);
      this.notifyDataSetChanged();
   }

   /**
    * Drops the comment with this id from the shown feed's comment list.
    */
   public void removeComment(final long commentId) {
      // Follows addComment's threading. Every comment with this id is removed, and the list
      // redraws even when none matched.
      Activity host = this.activity;
      if(host != null && Looper.myLooper() != Looper.getMainLooper()) {
         host.runOnUiThread(() -> this.removeComment(commentId));
         return;
      }
      if(this.items.isEmpty()) {
         return;
      }
      Iterator<CommentItem> iterator = this.items.get(0).commentItems.iterator();
      while(iterator.hasNext()) {
         if(iterator.next().commentId == commentId) {
            iterator.remove();
         }
      }
      this.notifyDataSetChanged();
   }

   /**
    * Redraws the row of a feed whose state already changed; a row on screen only rebinds the part
    * the alter type names.
    */
   public void updateFeedItem(FeedItem feed, int alterType) {
      for(int index = 0; index < this.items.size(); index++) {
         if(this.items.get(index).f_feedId == feed.f_feedId) {
            View view = this.getVisibleChildView(index);
            // Only the first feed with the same id is handled, and the list's own item is bound
            // rather than the argument. A row off screen, or one of the moment2 FeedItemView type,
            // falls back to a full redraw.
            if(view instanceof FeedItemView) {
               ((FeedItemView)view).bindComments(this.items.get(index), alterType);
            } else {
               this.notifyDataSetChanged();
            }
            return;
         }
      }
   }

   /**
    * Reloads the feed by id from FeedManager, then either patches the matching row or inserts a
    * newer feed at the top. A null argument, or a feed missing from the store, does nothing.
    */
   public void refreshFeedItem(final FeedItem feed, final int alterType) {
      if(feed == null) {
         return;
      }

      final FeedItem latest = FeedManager.getInstance().getItemById(feed.f_feedId);
      if(latest == null) {
         return;
      }

      long firstId = this.items.size() > 0 ? this.items.get(0).f_feedId : 0L;
      // The patch path is taken when the id is not above the first item's id, or for alter types
      // other than 1 and 4. E.g. with first id 100 and stored id 120, type 1 goes to the insert
      // while type 2 searches the list. With an empty list firstId is 0.
      if(latest.f_feedId <= firstId || alterType != 1 && alterType != 4) {
         for(int index = 0; index < this.items.size(); index++) {
            final FeedItem current = this.items.get(index);
            if(latest.f_feedId == current.f_feedId) {
               // The stored copy is parsed for this alter type on the calling thread. On the UI
               // thread, setAlter copies it into the list item before the visible row, if any, is
               // rebound.
               latest.parseFeedData(alterType);
               Activity host = this.activity;
               if(host != null) {
                  final int position = index;
                  host.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        View view = MomentFeedAdapter.this.getVisibleChildView(position);
                        current.setAlter(latest, alterType);
                        if(view != null) {
                           if(view instanceof FeedItemView) {
                              ((FeedItemView)view).bindComments(current, alterType);
                           } else if(view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                              ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)view).bindComments(current, alterType);
                           }
                        }
                     }
                  });
               }

               return;
            }
         }

         // A feed not found in the list is neither patched nor inserted.
         return;
      }

      // Parsing and insertion at index 0 run on the UI thread, and nothing is added when activity
      // is null.
      this.onFeedPrepended(latest);
      Activity host = this.activity;
      if(host != null) {
         host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               latest.parseFeedData();
               MomentFeedAdapter.this.items.add(0, latest);
               MomentFeedAdapter.this.notifyDataSetChanged();
            }
         });
      }
   }

   /**
    * Appends a footer only when the list is empty or does not already end with one, so repeated
    * calls add at most one.
    */
   @Override
   public void updateHeader() {
      // a feed id of -1 marks the loading footer item
      if(this.items.size() <= 0 || this.items.get(this.items.size() - 1).f_feedId != -1L) {
         FeedItem footer = new FeedItem();
         footer.f_feedId = -1L;
         this.items.add(footer);
         this.notifyDataSetChanged();
      }

   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   /**
    * Footer rows are type 0 and feed rows type 1, matching getViewTypeCount of 2, so a recycled
    * view is only reused for a row of the same type.
    */
   @Override
   public int getItemViewType(int position) {
      byte viewType;
      if(this.items.get(position).f_feedId == -1L) {
         viewType = 0;
      } else {
         viewType = 1;
      }

      return viewType;
   }

   /**
    * A recycled convertView is reused as given. A new view is inflated as the footer, as the
    * moment2 item when momentUIType is 1, or as the classic item, and the last two are bound to
    * the host. Only feed rows are refreshed with their item.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      FeedItem item = this.items.get(position);
      int viewType = this.getItemViewType(position);
      long feedId = item.f_feedId;
      View itemView = convertView;
      if(convertView == null) {
         if(feedId == -1L) {
            itemView = LayoutInflater.from(this.activity).inflate(LayoutRes.feed_loading_footer, (ViewGroup)null);
         } else if(this.wrapper.momentUIType == 1) {
            itemView = LayoutInflater.from(this.activity).inflate(LayoutRes.moment2_feed_item, (ViewGroup)null);
            ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)itemView).bindHost(this.activity, this.wrapper);
         } else {
            itemView = LayoutInflater.from(this.activity).inflate(LayoutRes.feed_item, (ViewGroup)null);
            ((FeedItemView)itemView).bindHost(this.activity, this.wrapper);
         }
      }

      if(viewType > 0) {
         if(itemView instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
            ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView)itemView).refreshFeed(item);
         } else {
            ((FeedItemView)itemView).refreshFeed(item);
         }
      }

      // Reports an event for every feed row each time it is bound, so a row scrolled back into
      // view reports again.
      if(-1L != feedId) {
         Properties properties = new Properties();
         properties.put("momentId", Long.valueOf(feedId));
         EventTracker.report("600", "23402", properties);
      }

      return itemView;
   }

   @Override
   public int getViewTypeCount() {
      return 2;
   }

   /**
    * cursorTime is the stored time of the cursor feed, or 0 when it is not in the store. Local
    * versions go out as [feedId, version] pairs, e.g. [[105,3],[104,1]], for the stored feeds
    * getAfterLimitData returns for the cursor and pageSize.
    */
   @Override
   public LegacyNetScene createRequest() {
      FeedItem cursorItem = FeedManager.getInstance().getItemById(this.cursor);
      long cursorTime;
      if(cursorItem == null) {
         cursorTime = 0L;
      } else {
         cursorTime = cursorItem.f_time;
      }

      List<FeedItem> afterLimitData = FeedManager.getInstance().getAfterLimitData(this.cursor, this.pageSize, this.wrapper.sceneGameId, this.wrapper.friendUserId);
      JSONArray localVersions = new JSONArray();
      Iterator<FeedItem> iterator = afterLimitData.iterator();

      while(iterator.hasNext()) {
         FeedItem item = iterator.next();
         JSONArray entry = new JSONArray();
         entry.put(item.f_feedId);
         entry.put(item.f_version);
         localVersions.put(entry);
      }

      return new UserMomentsScene(this.wrapper.scene, this.wrapper.sceneGameId, this.wrapper.friendUserId, this.wrapper.roleId, cursorTime, this.cursor, localVersions, this.pageSize, this.wrapper.essence);
   }
}
