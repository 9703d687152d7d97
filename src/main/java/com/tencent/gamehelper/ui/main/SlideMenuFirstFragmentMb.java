/*
 * Builds the first page of the slide menu. It wires up the menu views, fetches the side-menu
 * function list in the background, and rebuilds the shared `functions` list on the UI thread. It
 * also fills the profile header from the app contact of the platform account. onCreateView
 * inflates the layout and subscribes the fragment to storage, account, game and moment events.
 * onViewCreated then sets up the selection and views, registers the game-change receiver, replays
 * any pending game change, applies the game selection and refreshes the profile. Fields such as
 * mainView, functionList, functionAdapter, functions, eventManager, selectedGameIndex and
 * enterType are shared with the parent class.
 */
package com.tencent.gamehelper.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.AccountHelper;
import bili.UiThreadExecutor;
import bili.DimenIds;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.GameSettingScene2;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.SceneCenter;
import bili.SharedHolder;
import bili.SplashAdCache;
import bili.StatusBarUtil;
import bili.ViewIds3;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlideMenuFirstFragmentMb extends SlideMenuFirstFragment {

    /**
     * 标识（日志使用）
     */
    protected static final String TAG4 = "devtag|" + SlideMenuFirstFragmentMb.class.getSimpleName();

    private void openPrivateInfo(View view){
        PrivateInfoActivity.start(requireActivity());
    }

    @Override
    protected void initMainView() {
        // Every lookup below depends on getView(), so the method stops when it runs before the
        // view exists or after it is gone.
        if (getView() == null) {
            TLog.e(TAG4, "getView(）is null, return");
            return;
        }
        View tipsTop = getView().findViewById(ViewIds3.slideMenuTopSpace);
        int with = getResources().getDimensionPixelSize(DimenIds.slideMenuStatusBarHeight);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        // Grows the top spacer so the menu clears the status bar. With a slideMenuStatusBarHeight
        // of 24 px and a 63 px status bar, the spacer gets 39 px. A zero dimension, or one at
        // least as tall as the status bar, leaves the spacer's layout height untouched.
        if(with != 0 && with < statusBarHeight){
            ViewGroup.LayoutParams params = tipsTop.getLayoutParams();
            params.height = statusBarHeight - with;
            tipsTop.setLayoutParams(params);
        }

        Button gotoPrivateInfo = (Button) getView().findViewById(ViewIds3.gotoPrivateInfo);
        gotoPrivateInfo.setOnClickListener(this::openPrivateInfo);
        gotoPrivateInfo.setVisibility(View.GONE);

        mainView = getView().findViewById(ViewIds3.slideMenuMain);
        functionList = mainView.findViewById(ViewIds3.functionList);
        functionList.setOnItemClickListener(functionClickListener);
        functionList.setFooterDividersEnabled(false);
        // The adapter is built on the same `functions` list that netEndListener later clears and
        // refills, so those changes appear once notifyDataSetChanged is called.
        functionAdapter = new FunctionAdapter(functions);
        functionList.setAdapter(functionAdapter);

        accountManageButton = mainView.findViewById(ViewIds3.accountManage);
        accountManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManageActivity2.launch(getContext());
            }
        });
        // Taps on the root view go to this fragment's own onClick, which is also the listener for
        // the avatar in refreshProfile.
        getView().setOnClickListener(this);

        bindPlatformButtons();

    }

    @Override
    protected void loadFunctions(int profileId) {
        // The request is sent off the calling thread through SceneCenter, and its result arrives
        // in netEndListener.
        LegacyNetScene scene = new GameSettingScene2(20020L);
        scene.setCallback(netEndListener);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Handles the end of the side-menu request. It reads data.data.sideInfo and swaps the function
     * list only when both error codes are zero and the "data" object is present.
     */
    private NetEndListener netEndListener = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int retCode, String msg, final JSONObject data, Object obj) {
            // Any nonzero errCode or retCode also keeps the current list.
            if (errCode != 0 || retCode != 0) {
                return;
            }
            final JSONObject dataObject = data.optJSONObject("data");
            if (dataObject == null) {
                return;
            }
            // The parsing and the mutation of `functions` are posted to the UI thread because the
            // list adapter reads that list there.
            UiThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<HomePageFunction> newFuc = new ArrayList<HomePageFunction>();
                    JSONArray array = null;
                    try {
                        // When sideInfo is absent, optJSONArray yields null and array.length()
                        // throws. The catch below absorbs it, newFuc stays empty, and the menu is
                        // then cleared.
                        array = dataObject.optJSONArray("sideInfo");
                        // If an entry throws partway through, the entries parsed before it stay in
                        // newFuc and are still shown.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObj = array.getJSONObject(i);
                            HomePageFunction function = new HomePageFunction(jsonObj);
                            newFuc.add(function);
                        }
                        // ON_SLIDE_MENU_ITEM_MOD is posted only after every entry parsed, and only
                        // when the user's own contact is already loaded.
                        if (AppContactManager.getInstance().getMySelfContact() != null) {
                            EventCenter.getInstance().postEventWithData(EventId.ON_SLIDE_MENU_ITEM_MOD, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The list is cleared even when nothing parsed, so an empty or failed sideInfo
                    // leaves the menu with no items.
                    functions.clear();
                    if (newFuc.size() > 0) {
                        functions.addAll(newFuc);
                    }
                    // The adapter is still null if initMainView returned early for lack of a view.
                    if (functionAdapter != null) {
                        functionAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisible) {
    }

    @Override
    protected void refreshProfile() {
        if (getView() == null) {
            return;
        }

        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        Log.d(TAG4, "slideMenuAccountInfo:" + info);
        // The activity check comes after the account lookup, so the header is filled only while
        // the hosting activity is still alive.
        if (isActivityGone()) {
            return;
        }
        AppContact appContact = AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(info.userId));

        Log.d(TAG4, "slideMenuAccountInfo MyConntact:" + appContact);
        if (null != appContact) {
            // 头像
            ImageView imagView = getView().findViewById(ViewIds3.avatar);
            imagView.setOnClickListener(this);
            // The contact's avatar URL is preferred, with the logged-in Account's avatar as
            // fallback. With neither, the ImageView keeps whatever it already shows.
            if (!TextUtils.isEmpty(appContact.f_avatar)) {
                ImageViewLoader.loadInto(appContact.f_avatar, imagView);
            } else {
                Account account = AccountHelper.getAccount();
                if (account != null)
                    ImageViewLoader.loadInto(account.getAvatar(), imagView);
            }

            // 昵称
            TextView textView = getView().findViewById(ViewIds3.nickname);
            String nickname = "";
            if (!TextUtils.isEmpty(appContact.f_nickname)) {
                // A nickname shorter than 14 characters is shown as is. Anything longer is cut to
                // its first 14 characters plus "...", so a 20-character name shows 17 characters.
                // A name of exactly 14 keeps all 14 and still gains "...".
                nickname = appContact.f_nickname.length() < 14 ? appContact.f_nickname : appContact.f_nickname.substring(0, 14) + "...";
                textView.setText(nickname);
                // The level click is bound only when extractQueryParam finds a non-empty "level"
                // value in the avatar URL and the current game is not a gather game.
                if (!TextUtils.isEmpty(ComNickNameGroup.extractQueryParam(getContext(), "level", appContact.f_avatar))&&(!GameManager.getInstance().isGatherGame())) {
                    ComNickNameGroup.bindLevelClick(getActivity(), textView, appContact.f_scoreUrl);
                }
            } else {
                Account account = AccountHelper.getAccount();
                if (account != null) {
                    textView.setText(account.getNickName());
                }
            }
            // 如果昵称有颜色
            if (!TextUtils.isEmpty(appContact.f_nickNameColor)) {
                // The colour is applied only when the contact carries a colour string. Parsing
                // goes through parseColorOrDefault rather than directly.
                textView.setTextColor(MiscUtils.parseColorOrDefault(appContact.f_nickNameColor));
            }

            // 性别
            ImageView sexView = getView().findViewById(ViewIds3.sexIcon);
            // Any f_sex value other than 1 or 2 hides the icon.
            if (appContact.f_sex == 1) {// 男
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(DrawableIds3.sexMale);
            } else if (appContact.f_sex == 2) {// 女
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(DrawableIds3.sexFemale);
            } else {
                sexView.setVisibility(View.GONE);
            }
        }
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstaceState) {
        View view = inflater.inflate(LayoutIds.fragmentSlideMenuFirstMb, null);
        // A new EventSubscriptions is created each time the view is built, and this fragment is
        // registered as the handler for every event listed.
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_GAME_ADD, this);
        eventManager.subscribe(EventId.ON_STG_GAME_MOD, this);
        eventManager.subscribe(EventId.ON_STG_GAME_DEL, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_ADD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_MOD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_DEL, this);
        eventManager.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
        eventManager.subscribe(EventId.ON_GAMEINFO_UPDATE, this);
        eventManager.subscribe(EventId.ON_GAME_SELECT_CHANGED, this);
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
        eventManager.subscribe(EventId.ON_LEFT_SLIDE_MENU_CHANGE, this);
        eventManager.subscribe(EventId.ON_STG_MOMENT_HOMEPAGE_ENTER, this);
        eventManager.subscribe(EventId.ON_MOMENT_UNREAD_NUM, this);
        eventManager.subscribe(EventId.ON_NEW_MOMENT_TIP, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventManager.subscribe(EventId.ON_STG_FRIEND_MOMENT_LAST_MOMENTID, this);
        eventManager.subscribe(EventId.ON_REMIND_MSG_RECEIVE, this);
        eventManager.subscribe(EventId.ON_REMIND_MSG_VISITED, this);
        eventManager.subscribe(EventId.ON_STG_MOMENT_NEW_MSG_READ, this);
        eventManager.subscribe(EventId.ON_STG_MOMENT_CIRCLE_VIEW_CREATED,this);
        // Timing marks are recorded in SharedHolder at view creation and at the start and end of
        // onViewCreated.
        SharedHolder.instance.mark("SlideMenuFirstFragmentMb.onCreateView");

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SharedHolder.instance.mark("SlideMenuFirstFragmentMb.onViewCreated start");
        // initSelection and initMainView run before anything that depends on the list, adapter or
        // selection state they set up.
        initSelection();
        initMainView();
        // The receiver is registered before the pending broadcast below is sent, so this
        // fragment's own gameChangeReceiver can get it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gameChangeReceiver,
                new IntentFilter("change_game_broadcast_action"));

        // A game change left under HANDLE_GAME_CHANGE is replayed as a local broadcast when its
        // index is above zero. The key is then set back to 0 through compareAndSetInt, so a later
        // onViewCreated does not replay it.
        int gameIndex = SplashAdCache.getInstance().getInt("HANDLE_GAME_CHANGE");
        if (gameIndex > 0) {
            Intent intent = new Intent("change_game_broadcast_action");
            intent.putExtra("key_change_current_game", gameIndex);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            SplashAdCache.getInstance().compareAndSetInt("HANDLE_GAME_CHANGE", 0);
        }
        updateGameTags();

        // 仅在第一次时默认选中
        if (selectedGameIndex == -1) {
            String currentRoleId = AccountHelper.getCurrentRoleId();
            int initSelectIndex = SplashAdCache.getInstance().getInt("game_index_" + currentRoleId);
            if (enterType == 1) {
                applyGameSelection(initSelectIndex, false);
            } else {
                applyGameSelection(initSelectIndex, true);
            }
        } else {
            // On later view creations the kept selectedGameIndex is reapplied. The second argument
            // is false for enterType 1 or for a gather game, and true otherwise.
            if (enterType == 1) {
                applyGameSelection(selectedGameIndex, false);
            } else {
                if (GameManager.isGatherGame()) {
                    applyGameSelection(selectedGameIndex, false);
                }else{
                    applyGameSelection(selectedGameIndex, true);
                }
            }
        }
        // refreshProfile runs last, after the game selection has been applied, so the header is
        // filled after all of the setup above.
        refreshProfile();
        SharedHolder.instance.mark("SlideMenuFirstFragmentMb.onViewCreated end");
    }

}
