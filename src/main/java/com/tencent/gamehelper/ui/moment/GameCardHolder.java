/*
 * Binds one game entry onto a profile game card and routes taps on it. The constructor looks up
 * every child view once and attaches the card and download click listeners. bind() fills the
 * header, background and key/value stats, and picks one of the lazily inflated panels (rank,
 * hidden/empty or tip), plus an optional match list. It then updates the guide arrow and download
 * button and applies the per-game theme last, so panels inflated earlier in the same call are
 * restyled too. gameInfo and rankType are set during bind and read later by the card click
 * listener, which reports the tap and forwards to jumpToGamePage or openGame.
 */
package com.tencent.gamehelper.ui.moment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.StringRes;
import bili.ButtonRegistry;
import bili.ColorRes;
import bili.StatReporter;
import bili.LayoutIds;
import bili.NumberUtils;
import bili.Router;
import bili.ViewIds;
import bili.GameDownloadManager;
import bili.MmkvPrefs;
import bili.FlutterHost;
import bili.DeviceInfoHelper;
import bili.DrawableIds;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.ViewUtil;
import bili.StatisticsReporter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.main.TabBarIconPresenter;
import com.tencent.gamehelper.ui.moment.model.GameBattleMatchResuleInfo;
import com.tencent.gamehelper.ui.moment.model.GameBtnInfo;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Holds view references for one card so a single holder can be rebound to different GameInfoItem
 * values; fields left unset by a bind keep whatever the previous bind wrote.
 */
public class GameCardHolder {
   ImageView iconView;
   TextView titleText;
   TextView rankNameText;
   TextView gameDescText;
   TextView key1Text;
   TextView value1Text;
   TextView key2Text;
   TextView value2Text;
   TextView key3Text;
   TextView value3Text;
   TextView weaponText;
   RelativeLayout rootLayout;
   /**
    * Stubs for the rank, empty, tip and match-list panels; each is inflated at most once and the
    * result is cached in the matching panel field below.
    */
   ViewStub rankStub;
   ViewStub emptyStub;
   ViewStub tipStub;
   ViewStub matchStub;
   Context context;
   ContextWrapper userInfo;
   View commonView;
   View specialView;
   View rootView;
   View bgView;
   View rankBar;
   View rankDivider;
   View normalBar;
   /**
    * Null until first needed; each bind method inflates its own panel from its stub on demand,
    * then shows it and hides the others.
    */
   View rankPanel;
   View matchListPanel;
   View emptyPanel;
   View tipPanel;
   LinearLayout infoLayout;
   TextView gameNameText;
   View promoView;
   ImageView gameIconView;
   ImageView rankIcon;
   ImageView guideArrow;
   ImageView gameBgView;
   private View cardView;
   /**
    * Item from the most recent bind; click handlers read it at click time, so they act on the
    * current item, not the one bound when a row was built.
    */
   private GameInfoItem gameInfo;

   View downloadView;

   /**
    * Set from outside through setGuideCount; a value above zero lets updateGuide hide the arrow
    * without reading stored prefs once guideShown is true.
    */
   int guideShowCount = 0;
   private boolean guideShown = false;

   /**
    * Rank mode of the first button info, updated by the bind methods; the card click for game
    * 20003 maps 5 to battle type 5 and any other value to 6.
    */
   private int rankType = 6;

   long friendUserId;

   /**
    * If rootView is null every view field stays null, and bind dereferences these views without
    * checks, so a holder built that way must not be bound.
    */
   GameCardHolder(View rootView, long friendUserId, ContextWrapper userInfo, Context context) {
      this.userInfo = userInfo;
      this.context = context;
      this.friendUserId = friendUserId;
      if (rootView != null) {
         bgView = rootView.findViewById(ViewIds.card_bg);
         commonView = rootView.findViewById(ViewIds.common_layout);
         specialView = rootView.findViewById(ViewIds.special_layout);
         gameNameText = rootView.findViewById(ViewIds.game_name);
         promoView = rootView.findViewById(ViewIds.promo_view);
         gameDescText = rootView.findViewById(ViewIds.game_desc);
         gameIconView = rootView.findViewById(ViewIds.game_icon);
         gameBgView = rootView.findViewById(ViewIds.game_bg);
         key1Text = rootView.findViewById(ViewIds.key1);
         value1Text = rootView.findViewById(ViewIds.value1);
         key2Text = rootView.findViewById(ViewIds.key2);
         value2Text = rootView.findViewById(ViewIds.value2);
         key3Text = rootView.findViewById(ViewIds.key3);
         value3Text = rootView.findViewById(ViewIds.value3);
         rootLayout = rootView.findViewById(ViewIds.root_layout);
         infoLayout = rootView.findViewById(ViewIds.info_layout);
         iconView = rootView.findViewById(ViewIds.card_icon);
         titleText = rootView.findViewById(ViewIds.card_title);
         rankNameText = rootView.findViewById(ViewIds.rank_info_name);
         rankStub = rootView.findViewById(ViewIds.rank_stub);
         emptyStub = rootView.findViewById(ViewIds.empty_stub);
         tipStub = rootView.findViewById(ViewIds.tip_stub);
         matchStub = rootView.findViewById(ViewIds.match_stub);
         rankBar = rootView.findViewById(ViewIds.rank_bar);
         rankDivider = rootView.findViewById(ViewIds.rank_divider);
         normalBar = rootView.findViewById(ViewIds.normal_bar);
         rankIcon = rootView.findViewById(ViewIds.rank_icon);
         weaponText = rootView.findViewById(ViewIds.weapon_num);
         guideArrow = rootView.findViewById(ViewIds.guide_arrow);
         cardView = rootView.findViewById(ViewIds.card_view);
         // The listener exits early until bind has set gameInfo, so taps before the first bind do
         // nothing.
         cardView.setOnClickListener(cardClickListener);

         downloadView = rootView.findViewById(ViewIds.download_view);
         downloadView.setOnClickListener(downloadClickListener);
         this.rootView = rootView;
      }
   }

   // 0 means no margin, -1 keeps the current value, anything else is dp
   private int toPx(float outDeviceValue, int defaultValue) {
      if (outDeviceValue == 0) {
         return 0;
      } else if (outDeviceValue == -1.0f) {
         return defaultValue;
      }
      // Any other value is treated as dp, including negatives: the -10 used for the rank bar in
      // applyGameTheme becomes a negative pixel margin.
      return DeviceInfoHelper.dpToPx(context, outDeviceValue);
   }


   /**
    * Takes hasBattle from the first entry of the parsed button list; it stays 1 when the list is
    * empty or its first element is null.
    */
   private void openGame(GameInfoItem gameInfo, int battleType) {
      ArrayList<GameBtnInfo> list = GameBtnInfo.parseList(gameInfo.btnList);
      int hasBattle = 1;
      if (!list.isEmpty()) {
         GameBtnInfo info = list.get(0);
         if (info != null) {
            hasBattle = info.gameArrow;
         }
      }
      jumpToGamePage(gameInfo, battleType, hasBattle);
   }

   /**
    * Hidden games on someone else's card stop here with a toast: whoHide 1 uses the owner-hidden
    * text, whoHide 2 uses a generic text or a game 20003 variant, and any other value continues.
    */
   private void jumpToGamePage(GameInfoItem info, int battleType, int hasBattle) {
      if (userInfo.friendUserId != AccountMgr.getInstance().getMyselfUserId()) {
         String hiddenText = null;
         if (info.whoHide == 1) {
            hiddenText = context.getResources().getString(StringRes.hidden_by_owner);
         } else if (info.whoHide == 2) {
            if (info.gameId == 20003L) {
               hiddenText = context.getResources().getString(StringRes.hidden_tip_20003);
            } else {
               hiddenText = context.getResources().getString(StringRes.hidden_tip);
            }
         }
         if (!TextUtils.isEmpty(hiddenText)) {
            TGTToast.showToast(context, hiddenText);
            return;
         }
      }

      // The stats event is sent before navigation, and also when jumpUrl is empty, so a tap is
      // counted even if nothing opens.
      Properties properties = new Properties();
      if (userInfo != null) {
         properties.put("userId", userInfo.friendUserId);
      }
      properties.put("gameId", info.gameId);
      // Page id 22704 is used when the viewed user is the current user in userInfo, 22795
      // otherwise.
      if (userInfo.friendUserId == userInfo.userId) {
         StatisticsReporter.forwardToIgWithProps("550", "22704", properties);
      } else {
         StatisticsReporter.forwardToIgWithProps("550", "22795", properties);
      }

      if (!TextUtils.isEmpty(info.jumpUrl)) {
         HomePageFunction function = new HomePageFunction(info.jumpUrl);
         Uri uri = Uri.parse(function.uri);
         // 添加userId参数
         Uri.Builder builder = new Uri.Builder()
               .scheme(uri.getScheme())
               .authority(uri.getAuthority())
               .path(uri.getPath())
               .encodedQuery(uri.getEncodedQuery())
               .appendQueryParameter("userId", String.valueOf(userInfo.friendUserId))
               .appendQueryParameter("battleType", String.valueOf(battleType))
               .appendQueryParameter("hasBattle", String.valueOf(hasBattle))
               .appendQueryParameter("whoHide", String.valueOf(info.whoHide));

         // Only non-web schemes get the extra toUserId parameter; http and https links keep just
         // the four appended above.
         if (!TextUtils.equals(uri.getScheme(), "http") && !TextUtils.equals(uri.getScheme(), "https")) {
            builder.appendQueryParameter("toUserId", String.valueOf(userInfo.friendUserId));
         }
         function.uri = builder.build().toString();
         GameItem gameItem = new GameItem();
         gameItem.f_gameId = (int) info.gameId;
         // The dispatched JSON is built from function after its uri was replaced, so the receiver
         // sees the rewritten link with the added parameters.
         ButtonRegistry.dispatch(context, function.createJson());
      }
   }

   /**
    * Game 10038 switches to the special layout and styling; every property is set in both
    * branches, so rebinding from one game to another restyles the whole card.
    */
   @SuppressLint("UseCompatLoadingForDrawables")
   private void applyGameTheme(GameInfoItem item) {
      boolean isTJ = item.gameId == 10038;
      commonView.setVisibility(isTJ ? View.GONE : View.VISIBLE);
      specialView.setVisibility(isTJ ? View.VISIBLE : View.GONE);
      rankBar.setBackgroundResource(isTJ ? DrawableIds.rank_bar_bg_special : DrawableIds.rank_bar_bg);
      rankDivider.setBackgroundResource(isTJ ? DrawableIds.rank_divider_bg_special : DrawableIds.rank_divider_bg);
      bgView.setBackgroundResource(isTJ ? DrawableIds.card_bg_special : DrawableIds.card_bg_normal);
      normalBar.setVisibility(isTJ ? View.GONE : View.VISIBLE);
      rankIcon.setImageResource(isTJ ? DrawableIds.rank_icon_special : DrawableIds.rank_icon_normal);

      int keyColor = Color.parseColor(isTJ ? "#ffffff" : "#999999");
      int valueColor = Color.parseColor(isTJ ? "#e2e2e2" : "#333333");
      key1Text.setTextColor(keyColor);
      key2Text.setTextColor(keyColor);
      key3Text.setTextColor(keyColor);
      value1Text.setTextColor(valueColor);
      value2Text.setTextColor(valueColor);
      value3Text.setTextColor(valueColor);

      if (isTJ) {
         cardView.setBackgroundColor(Color.parseColor("#495b68"));
      } else {
         cardView.setBackgroundResource(DrawableIds.card_view_bg);
      }

      // Only top margins change here: for 10038 the rank bar gets -10 dp, the background 0 and the
      // card -2 dp, while -1 leaves the current margin in place.
      setMargins(rankBar, -1, isTJ ? -10 : -1, -1, -1);
      setMargins(bgView, -1, isTJ ? 0 : -1, -1, -1);
      setMargins(cardView, -1, isTJ ? -2 : -1, -1, -1);
      // setPadding takes pixels, so the top 5 is raw pixels, while the bottom 10 dp is converted
      // first.
      rankBar.setPadding(0, 5, 0, DeviceInfoHelper.dpToPx(context, isTJ ? 10 : 0));
      // The tip and empty panels are restyled only if they already exist; bind calls this after
      // bindRankInfo, so a panel inflated in the same bind is included.
      if (tipPanel != null) {
         TextView tipTitle = tipPanel.findViewById(ViewIds.tip_title);
         tipTitle.setTextColor(Color.parseColor(isTJ ? "#ffffff" : "#333333"));
         // 右箭头图标
         Drawable rightDrawable = tipTitle.getResources().getDrawable(isTJ ? DrawableIds.tip_arrow_special : DrawableIds.tip_arrow);
         tipTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
         setMargins(tipPanel, -1, isTJ ? 10 : -1, -1, isTJ ? 0 : -1);
      }

      if (emptyPanel != null) {
         TextView rankinfoName = emptyPanel.findViewById(ViewIds.rank_info_name);
         TextView tipInfo = emptyPanel.findViewById(ViewIds.tip_info);
         // 右箭头图标
         Drawable rightDrawable = tipInfo.getResources().getDrawable(isTJ ? DrawableIds.empty_arrow_special : DrawableIds.empty_arrow);
         tipInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
         rankinfoName.setTextColor(Color.parseColor(isTJ ? "#ffffff" : "#333333"));
         setMargins(emptyPanel, -1, isTJ ? 10 : -1, -1, isTJ ? 0 : -1);
      }

   }

   /**
    * Sends the tab-click event with the game id of the tapped match row.
    */
   private void reportTabClick(long tabGameId) {
      Properties properties = new Properties();
      properties.put("tabGameId", tabGameId);
      StatisticsReporter.forwardToIgWithProps("7400", "73019", properties);
   }

   /**
    * Labels are overwritten only when non-empty, so an empty key keeps the label from the previous
    * bind.
    */
   private void bindKeyValues(GameInfoItem info) {
      if (!TextUtils.isEmpty(info.key1)) {
         key1Text.setText(info.key1);
      }
      if (!TextUtils.isEmpty(info.key2)) {
         key2Text.setText(info.key2);
      }
      if (!TextUtils.isEmpty(info.key3)) {
         key3Text.setText(info.key3);
      }
      // Each value follows the same rule: an empty value or the literal text "null" in any case
      // shows "--"; integer strings are parsed and passed through formatNumber; anything else is
      // shown as given.
      if (TextUtils.isEmpty(info.keyValue1) || "null".equalsIgnoreCase(info.keyValue1)) {
         value1Text.setText("--");
      } else {
         if (NumberUtils.isInteger(info.keyValue1)) {
            long value1 = NumberUtils.parseLongSafe(info.keyValue1);
            String valueStr = ViewUtil.formatNumber(value1);
            value1Text.setText(valueStr);
         } else {
            value1Text.setText(info.keyValue1);
         }
      }

      if (TextUtils.isEmpty(info.keyValue2) || "null".equalsIgnoreCase(info.keyValue2)) {
         value2Text.setText("--");
      } else {
         if (NumberUtils.isInteger(info.keyValue2)) {
            long value2 = NumberUtils.parseLongSafe(info.keyValue2);
            String valueStr = ViewUtil.formatNumber(value2);
            value2Text.setText(valueStr);
         } else {
            value2Text.setText(info.keyValue2);
         }
      }

      if (TextUtils.isEmpty(info.keyValue3) || "null".equalsIgnoreCase(info.keyValue3)) {
         value3Text.setText("--");
      } else {
         if (NumberUtils.isInteger(info.keyValue3)) {
            long value3 = NumberUtils.parseLongSafe(info.keyValue3);
            String valueStr = ViewUtil.formatNumber(value3);
            value3Text.setText(valueStr);
         } else {
            value3Text.setText(info.keyValue3);
         }
      }
   }

   /**
    * Changes margins in place on the existing params, each side through toPx with the current
    * margin as default; a null view returns null, and views without margin params are left
    * unchanged.
    */
   private View setMargins(View v, float leftDp, float topDp, float rightDp, float bottomDp) {
      if (v == null) return null;
      ViewGroup.LayoutParams p = v.getLayoutParams();
      if (p instanceof ViewGroup.MarginLayoutParams) {
         ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) p;
         lp.setMargins(toPx(leftDp, lp.leftMargin), toPx(topDp, lp.topMargin), toPx(rightDp, lp.rightMargin), toPx(bottomDp, lp.bottomMargin));
      }
      return v;
   }

   /**
    * Chooses the panel: null info shows the tip panel with game id -1; a game hidden on someone
    * else's card shows the empty panel; everything else goes to bindRankView.
    */
   private void bindRankInfo(GameInfoItem info) {
      if (info == null) {
         bindTipView(null, -1);
         return;
      }

      // 是否是自己
      boolean isMine = friendUserId == AccountMgr.getInstance().getMyselfUserId();
      if (!isMine && (info.whoHide == 2 || info.whoHide == 1)) {
         // The empty panel receives the first button info, or null when the list is missing or
         // empty or its first element is null; bindEmptyView then leaves the name and icon
         // untouched.
         if (info.gameBtnInfos == null || info.gameBtnInfos.isEmpty() || info.gameBtnInfos.get(0) == null) {
            bindEmptyView(null, info.whoHide);
         } else {
            bindEmptyView(info.gameBtnInfos.get(0), info.whoHide);
         }
         return;
      }

      bindRankView(info);

   }

   /**
    * With no match results the panel is only hidden; the stub is not inflated until there is
    * something to show.
    */
   private void bindMatchList(GameBtnInfo gameBtnInfo) {
      if (gameBtnInfo == null || gameBtnInfo.matchResuleInfos == null || gameBtnInfo.matchResuleInfos.size() == 0) {
         if (matchListPanel != null) {
            matchListPanel.setVisibility(View.GONE);
         }
         return;
      }
      // A ViewStub can be inflated only once, so the inflated view is cached and reused on later
      // binds.
      if (matchListPanel == null && matchStub != null) {
         matchListPanel = matchStub.inflate();
      }
      if (matchListPanel == null) return;
      matchListPanel.setVisibility(View.VISIBLE);
      View p = matchListPanel.findViewById(ViewIds.match_list);
      if (!(p instanceof ViewGroup)) return;
      ViewGroup panel = (ViewGroup) p;
      // Old rows are removed first so that rebinding does not pile up rows from earlier items.
      panel.removeAllViews();
      for (GameBattleMatchResuleInfo matchInfo : gameBtnInfo.matchResuleInfos) {
         // Inflating with a null parent means the row root's XML layout attributes are ignored and
         // addView applies default params.
         View matchItem = LayoutInflater.from(context).inflate(LayoutIds.item_match_result, null);
         TextView matchResult = matchItem.findViewById(ViewIds.match_result);
         // A nonzero flag uses the first colour and zero the second, matching the win/loss split
         // in bindFirstMatch, where 0 picks the loss colour.
         if (matchInfo.matchResultFlag != 0) {
            matchResult.setTextColor(Color.parseColor("#15b51c"));
         } else {
            matchResult.setTextColor(Color.parseColor("#e42126"));
         }
         matchResult.setText(matchInfo.matchResult);
         TextView mapMode = matchItem.findViewById(ViewIds.map_mode);
         mapMode.setText(matchInfo.mapMode);
         TextView dataitem1 = matchItem.findViewById(ViewIds.data_item);
         TextView datavalue1 = matchItem.findViewById(ViewIds.data_value);
         dataitem1.setText(matchInfo.dataitem1);
         datavalue1.setText(matchInfo.datavalue1);

         matchItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               if (gameInfo == null) return;
               // battleId and roomId both take matchInfo.id; %s turns a null field into the text
               // "null" rather than failing.
               String paramsStr = String.format("gameId=%s&roleId=%s&battleId=%s&battleTime=%s&roomId=%s&friendUserId=%s"
                     , gameBtnInfo.gameId, gameInfo.roleId, matchInfo.id, matchInfo.startTime
                     , matchInfo.id, friendUserId);
               String route = "cfgroup://cfbattledetailpage?" + paramsStr;
               // Opens the battle detail route inside the Flutter host page, then reports the tap
               // with the match's game id.
               Router.open(
                     context,
                     new FlutterHost(context)
                           .target("flutter_host")
                           .putParam("route", route)
                           .build()
               );

               reportTabClick(gameBtnInfo.gameId);
            }
         });
         panel.addView(matchItem);
      }
   }

   /**
    * Runs only on the user's own card (userInfo.friendUserId equals userId); on other cards it
    * returns and leaves the arrow as it is.
    */
   private void updateGuide() {
      // 是自己
      if (userInfo != null && userInfo.friendUserId != userInfo.userId) return;

      if (guideShowCount > 0 && guideShown) {
         guideArrow.setVisibility(View.GONE);
         return;
      }
      // The stored flag overwrites the in-memory guideShown, so the arrow's state follows storage
      // rather than earlier taps.
      guideShown = MmkvPrefs.getDefault().getBoolean("CF_PERSON_GAME_GUIDE_STR");
      if (!guideShown) {
         guideArrow.setVisibility(View.VISIBLE);
         // Hides the arrow after 5 seconds unless the activity is finishing or destroyed; when
         // context is not an Activity the timer never hides it.
         ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
               if (context instanceof Activity) {
                  Activity activity = (Activity) context;
                  if (activity.isFinishing() || activity.isDestroyed()) {
                     return;
                  }
                  guideArrow.setVisibility(View.GONE);
               }
            }
         }, 5 * 1000);
         // Committed right after the arrow is shown, so later binds read true and hide the arrow:
         // it appears at most once while the stored flag persists.
         MmkvPrefs.getDefault().putBooleanCommit("CF_PERSON_GAME_GUIDE_STR", true);
      } else {
         guideArrow.setVisibility(View.GONE);
      }
   }

   /**
    * Order of checks: no button info shows the tip panel; game 10038 shows the tip panel plus the
    * full match list; a score below 1 with no matches shows the tip panel; otherwise the rank
    * panel.
    */
   private void bindRankView(GameInfoItem info) {

      if (info.gameBtnInfos == null || info.gameBtnInfos.isEmpty() || info.gameBtnInfos.get(0) == null) {
         bindTipView(null, info.gameId);
         return;
      }
      GameBtnInfo gameBtnInfo = info.gameBtnInfos.get(0);

      rankType = gameBtnInfo.rankType;

      if (info.gameId == 10038) {
         bindTipView(gameBtnInfo, info.gameId);
         bindMatchList(gameBtnInfo);
         return;
      }

      // Example: rankScore 0 with two match results still reaches the rank panel, while rankScore
      // 0 with no results shows the tip panel.
      if (gameBtnInfo.rankScore < 1 && (gameBtnInfo.matchResuleInfos == null || gameBtnInfo.matchResuleInfos.isEmpty())) {
         bindTipView(gameBtnInfo, info.gameId);
         return;
      }
      if (matchListPanel != null) {
         matchListPanel.setVisibility(View.GONE);
      }
      if (rankPanel == null && rankStub != null) {
         rankPanel = rankStub.inflate();
      }
      if (rankPanel == null) return;
      rankPanel.setVisibility(View.VISIBLE);
      if (emptyPanel != null) {
         emptyPanel.setVisibility(View.GONE);
      }
      if (tipPanel != null) {
         tipPanel.setVisibility(View.GONE);
      }
      ImageView iconImage = rankPanel.findViewById(ViewIds.rank_info_icon);
      TextView rankinfoName = rankPanel.findViewById(ViewIds.rank_name);
      TextView score = rankPanel.findViewById(ViewIds.rank_score);
      View triggle = rankPanel.findViewById(ViewIds.rank_trend);
      View friendView = rankPanel.findViewById(ViewIds.friend_rank);
      TextView friendText = rankPanel.findViewById(ViewIds.friend_rank_text);

      ImageViewLoader.loadInto(gameBtnInfo.rankInfoIcon, iconImage);
      rankinfoName.setText(gameBtnInfo.rankinfoName);
      score.setText("" + gameBtnInfo.rankScore);
      // A trend below 1 uses the normal score colour and hides the trend mark; 1 or more uses the
      // rising colour and shows it.
      if (gameBtnInfo.rankTrend < 1) {
         score.setTextColor(context.getResources().getColor(ColorRes.score_normal));
         triggle.setVisibility(View.GONE);
      } else {
         score.setTextColor(context.getResources().getColor(ColorRes.score_rising));
         triggle.setVisibility(View.VISIBLE);
      }
      // Hidden only when both numbers are below 1; index 3 with friend count 0 still shows "3/0".
      if (gameBtnInfo.friendRankinfomyIndex < 1 && gameBtnInfo.friendRankinfoFriendNum < 1) {
         friendView.setVisibility(View.GONE);
      } else {
         friendView.setVisibility(View.VISIBLE);
         friendText.setText(gameBtnInfo.friendRankinfomyIndex + "/" + gameBtnInfo.friendRankinfoFriendNum);
      }

      if (gameBtnInfo.matchResuleInfos == null || gameBtnInfo.matchResuleInfos.size() < 1) {
         rankPanel.findViewById(ViewIds.first_match).setVisibility(View.GONE);
         rankPanel.findViewById(ViewIds.second_match).setVisibility(View.GONE);
         return;
      }

      // The second row is hidden first and shown again only if a second entry exists; every entry
      // after the first goes to bindSecondMatch, so with three results the third overwrites the
      // second.
      int index = 0;
      rankPanel.findViewById(ViewIds.second_match).setVisibility(View.GONE);

      for (GameBattleMatchResuleInfo matchInfo : gameBtnInfo.matchResuleInfos) {
         if (index == 0) {
            bindFirstMatch(matchInfo);
         } else {
            bindSecondMatch(matchInfo);
         }
         index++;
      }

   }

   /**
    * Shows the hidden-state panel and hides the others; whyHidden 1 swaps in the owner-hidden
    * text, and any other value keeps the default text.
    */
   private void bindEmptyView(GameBtnInfo matchInfo, int whyHidden) {
      if (emptyPanel == null && emptyStub != null) {
         emptyPanel = emptyStub.inflate();
      }
      if (emptyPanel == null) return;
      emptyPanel.setVisibility(View.VISIBLE);
      if (tipPanel != null) {
         tipPanel.setVisibility(View.GONE);
      }
      if (rankPanel != null) {
         rankPanel.setVisibility(View.GONE);
      }

      if (matchListPanel != null) {
         matchListPanel.setVisibility(View.GONE);
      }
      TextView textView = emptyPanel.findViewById(ViewIds.tip_info);
      String tipInfo = textView.getResources().getString(StringRes.empty_hidden_tip);

      // 用户隐藏
      if (whyHidden == 1) {
         tipInfo = textView.getResources().getString(StringRes.hidden_by_owner);
      }

      textView.setText(tipInfo);

      // With null matchInfo, rankType and the name and icon from the previous bind stay as they
      // were.
      if (matchInfo != null) {
         rankType = matchInfo.rankType;
         TextView rankinfoName = emptyPanel.findViewById(ViewIds.rank_info_name);
         rankinfoName.setText(matchInfo.rankinfoName);
         ImageView rankInfoIcon = emptyPanel.findViewById(ViewIds.empty_rank_icon);
         ImageViewLoader.loadInto(matchInfo.rankInfoIcon, rankInfoIcon);
      }
   }

   /**
    * Must run after rankPanel is inflated; bindRankView calls it only after inflating and showing
    * the panel.
    */
   private void bindFirstMatch(GameBattleMatchResuleInfo matchInfo) {
      View matchBar = rankPanel.findViewById(ViewIds.first_match);
      TextView matchResult = rankPanel.findViewById(ViewIds.first_match_result);
      TextView mapMode = rankPanel.findViewById(ViewIds.first_map_mode);
      TextView dataitem1 = rankPanel.findViewById(ViewIds.first_data_item);
      TextView datavalue1 = rankPanel.findViewById(ViewIds.first_data_value);

      matchBar.setVisibility(View.VISIBLE);
      if (matchInfo.matchResultFlag == 0) {
         matchResult.setTextColor(context.getResources().getColor(ColorRes.match_loss));
      } else {
         matchResult.setTextColor(context.getResources().getColor(ColorRes.match_win));
      }
      matchResult.setText(matchInfo.matchResult);
      mapMode.setText(matchInfo.mapMode);
      dataitem1.setText(matchInfo.dataitem1);
      datavalue1.setText(matchInfo.datavalue1);
   }

   /**
    * Same as bindFirstMatch but writes to the second-row views, and becomes visible only when
    * there are at least two results.
    */
   private void bindSecondMatch(GameBattleMatchResuleInfo matchInfo) {
      View matchBar = rankPanel.findViewById(ViewIds.second_match);
      TextView matchResult = rankPanel.findViewById(ViewIds.second_match_result);
      TextView mapMode = rankPanel.findViewById(ViewIds.second_map_mode);
      TextView dataitem1 = rankPanel.findViewById(ViewIds.second_data_item);
      TextView datavalue1 = rankPanel.findViewById(ViewIds.second_data_value);

      matchBar.setVisibility(View.VISIBLE);
      if (matchInfo.matchResultFlag == 0) {
         matchResult.setTextColor(context.getResources().getColor(ColorRes.match_loss));
      } else {
         matchResult.setTextColor(context.getResources().getColor(ColorRes.match_win));
      }
      matchResult.setText(matchInfo.matchResult);
      mapMode.setText(matchInfo.mapMode);
      dataitem1.setText(matchInfo.dataitem1);
      datavalue1.setText(matchInfo.datavalue1);
   }

   /**
    * Shows the tip panel and hides the others; null info (from null input or missing button info)
    * shows the panel with whatever icon and text it had before.
    */
   private void bindTipView(GameBtnInfo info, long gameId) {
      if (tipPanel == null && tipStub != null) {
         // 提示信息
         tipPanel = tipStub.inflate();
      }
      if (tipPanel == null) return;
      tipPanel.setVisibility(View.VISIBLE);
      if (emptyPanel != null) {
         emptyPanel.setVisibility(View.GONE);
      }
      if (rankPanel != null) {
         rankPanel.setVisibility(View.GONE);
      }
      if (matchListPanel != null) {
         matchListPanel.setVisibility(View.GONE);
      }

      if (info != null) {
         rankType = info.rankType;
      }
      if (info != null) {
         ImageView rankInfoIcon = tipPanel.findViewById(ViewIds.tip_icon);
         TextView rankinfoName = tipPanel.findViewById(ViewIds.rank_name);
         // The rank name is shown only for game 10038; other games load the icon only when its URL
         // is non-empty, so an empty URL keeps the previous image.
         rankinfoName.setVisibility(View.GONE);
         if (gameId == 10038) {
            rankinfoName.setVisibility(View.VISIBLE);
            rankinfoName.setText(info.rankinfoName);
            ImageViewLoader.loadInto(info.rankInfoIcon, rankInfoIcon);
         } else if (!TextUtils.isEmpty(info.rankInfoIcon)) {
            ImageViewLoader.loadInto(info.rankInfoIcon, rankInfoIcon);
         }
      }
   }

   /**
    * Asks the download manager to start the game with source "501" and reports 1 or 0 depending on
    * the result; the button is visible only for game 20003.
    */
   private View.OnClickListener downloadClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         boolean isStart = GameDownloadManager.getInstance().startGame(context, "501");

         Properties prop = new Properties();
         prop.put("isDownloaded", isStart ? 1 : 0);
         StatReporter.report("590", "23185", prop);
      }
   };

   /**
    * On the user's own card the first tap sets guideShown, reruns updateGuide, then stores the
    * guide flag.
    */
   private View.OnClickListener cardClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         if (gameInfo == null) {
            return;
         }
         if (!guideShown && userInfo != null && userInfo.friendUserId == userInfo.userId) {
            guideShown = true;
            updateGuide();
            MmkvPrefs.getDefault().putBooleanCommit("CF_PERSON_GAME_GUIDE_STR", true);
         }
         Properties properties = new Properties();
         String eventId = "590";
         String pageId;
         // Routing by game: 20003 uses battle type 5 or 6 from rankType with hasBattle 1; 10038
         // uses 204 and event 7400; every other game goes through openGame with 4, taking
         // hasBattle from its button list.
         if (gameInfo.gameId == 20003) {
            if (rankType == 5) {
               jumpToGamePage(gameInfo, 5, 1);
               pageId = "23172";
            } else {
               jumpToGamePage(gameInfo, 6, 1);
               pageId = "23171";
            }
         } else if (gameInfo.gameId == 10038) {
            jumpToGamePage(gameInfo, 204, 1);
            eventId = "7400";
            pageId = "73001";
         } else {
            openGame(gameInfo, 4);
            pageId = "23170";
         }
         // The report is sent even when jumpToGamePage showed the hidden toast and did not
         // navigate; source is 1 on the user's own card and 2 otherwise.
         properties.put("tabGameId", gameInfo.gameId);
         if (userInfo.friendUserId == userInfo.userId) {
            properties.put("source", 1);
         } else {
            properties.put("source", 2);
         }
         properties.put("page", "gameCard");
         StatisticsReporter.forwardToIgWithProps(eventId, pageId, properties);
      }
   };

   /**
    * Anything that is not a GameInfoItem is ignored and leaves the card unchanged.
    */
   public void bind(Object item) {
      if (item instanceof GameInfoItem) {
         GameInfoItem rankItem = (GameInfoItem)item;
         gameInfo = rankItem;
         // Empty name, description or icon leaves the previous value, so a rebound card can show
         // another game's data.
         if (!TextUtils.isEmpty(rankItem.gameName)) {
            gameNameText.setText(rankItem.gameName);
         }
         if (!TextUtils.isEmpty(rankItem.gameDesc)) {
            gameDescText.setText(rankItem.gameDesc);
         }
         if (!TextUtils.isEmpty(rankItem.gameIcon)) {
            ImageViewLoader.load(rankItem.gameIcon, gameIconView);
         }
         int defaultResId = DrawableIds.game_bg_default;
         if (rankItem.gameId == 20003) {
            defaultResId = DrawableIds.game_bg_20003;
         } else if (rankItem.gameId == 10038) {
            defaultResId = DrawableIds.game_bg_10038;
         }

         // INVISIBLE rather than GONE keeps the promo's space in the layout; it shows only on the
         // user's own card for game 10011 when the tab-bar tip is not suppressed.
         promoView.setVisibility(userInfo.friendUserId == userInfo.userId && rankItem.gameId == 10011
               && !TabBarIconPresenter.isTipSuppressed() ? View.VISIBLE : View.INVISIBLE);

         if (!TextUtils.isEmpty(rankItem.gameBgUrl)) {
            // The per-game default drawable is used as the placeholder while loading, and directly
            // when there is no URL.
            ImageViewLoader.loadWithOptions(rankItem.gameBgUrl, gameBgView, new ImageLoadOptions().placeholder(defaultResId));
         } else {
            gameBgView.setImageResource(defaultResId);
         }

         weaponText.setText("" + rankItem.weaponnum);

         bindKeyValues(rankItem);

         bindRankInfo(rankItem);

         updateGuide();

         if (rankItem.gameId == 20003) {
            downloadView.setVisibility(View.VISIBLE);
            StatReporter.report("590", "23186", null);
         } else {
            downloadView.setVisibility(View.GONE);
         }

         // Runs last so it also restyles panels that bindRankInfo just inflated.
         applyGameTheme(rankItem);
      }
   }

   /**
    * Only stores the count; it takes effect on the next updateGuide call.
    */
   public void setGuideCount(int count) {
      guideShowCount = count;
   }

}
