/*
 * Hosts an information page: it builds a list of channels, shows a child fragment for the selected
 * channel in the content container, and rotates search hints in a search box above it. loadContent
 * decides the mode. Intent extras can make it a single local channel (collection, moment or tag).
 * Otherwise it loads channel arguments from user config or the intent, then from cache and the
 * network, and onChannelsLoaded picks the channel that matches the current sub-game. Events
 * subscribed in onCreateView reload channels, react to sub-game switches and show a game-switch
 * guide popup; onDestroyView undoes all three. Channel parsing runs on a pool thread, and view
 * changes are posted back to the main thread.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import bili.ActivityUiUtils;
import bili.AnimRes;
import bili.UiThreadExecutor;
import bili.SafeCollectionUtils;
import bili.FloatDensityUtil;
import bili.DrawableRes2;
import bili.StateViewHelper;
import bili.EventCenter;
import bili.InfoEventReporter;
import bili.EventSubscriptions;
import bili.FlutterHost;
import bili.FlutterParam;
import bili.GameToolsManager;
import bili.IdRes;
import bili.InfoFragmentFactory;
import bili.MmkvPrefs;
import bili.RequestResultListener;
import bili.ResourceIds5;
import bili.Router;
import bili.SceneCenter;
import bili.SearchIntents;
import bili.SharedHolder;
import bili.StatReporter;
import bili.StatusBarUtil;
import bili.StringIds;
import bili.StringResourceIds;
import bili.WebViewBridgeRegistry;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.ui.game.CFGameSwitchIconView;
import com.tencent.gamehelper.ui.league.LeagueFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFIPInfoFragment extends BaseInfoFragment {

    /**
     * Its two child views come from createBannerTextView. bannerRunnable writes into the hidden
     * child and then flips, so the text changes off screen before the in-animation shows it.
     */
    private ViewSwitcher bannerSwitcher;

    /**
     * Created by the ON_GAME_SELECT_GUIDE_CLOSE handler. It is dismissed after six seconds, on
     * pause and in onDestroyView.
     */
    private PopupWindow guidePopup;
    /**
     * Anchor for the guide popup; it is shown only when shouldInterceptBack is true and the game
     * is not isGame25.
     */
    private CFGameSwitchIconView gameSwitchIcon;
    /**
     * Read from the intent in loadContent. It is passed to InformationFragment and
     * ColumnInfoFragment arguments and decides the owner wording of the moment channel.
     */
    private long roleId;
    /**
     * Written both by matchChannelForGame (before the selection is posted) and by showChannel.
     * Comparing against it stops the same channel from being shown twice.
     */
    private Channel currentChannel;
    /**
     * Only consulted when a null fragment is shown: if something was shown before, the container
     * is swapped for an EmptyFragment.
     */
    private BaseFragment currentFragment;
    private int modId;
    private String subCategory;
    /**
     * Field title, filled by loadArgsFromConfig or loadArgsFromIntent; onChannelsLoaded shows it
     * when the channel list comes back empty.
     */
    private String title;
    /**
     * Index of the next word to show, not of the one on screen; it wraps to 0 after the last word.
     */
    private int bannerIndex = 0;
    private ArrayList<String> bannerWords = new ArrayList<>();
    /**
     * Milliseconds between hint flips; applyBoxContent replaces it with the server's "interval"
     * value, defaulting to 2000.
     */
    private int bannerInterval = 2000;
    private View backgroundView;
    private static final String TAG2 = CFIPInfoFragment.class.getSimpleName();

    /**
     * Updated to lastRedDotTime after every successful parse, whether or not the channel list
     * changed.
     */
    private long requestSeq;

    /**
     * Rotates the search hints on the UiThreadExecutor handler. With two or more words it writes
     * the next word into the hidden view, flips the switcher and reposts itself. With a single
     * word it only sets the visible view and stops. Any guard that returns early also ends the
     * loop until something posts the runnable again.
     */
    private Runnable bannerRunnable = new Runnable() {

        @Override
        public void run() {
            if (isActivityGone())
                return;
            if (getActivity() == null || bannerSwitcher == null)
                return;
            // An empty list or a stale index ends the loop here without touching the views.
            if (bannerWords == null || bannerIndex >= bannerWords.size())
                return;
            if (bannerWords.size() == 1){
                TextView textView = (TextView)bannerSwitcher.getCurrentView().findViewById(IdRes.searchBannerText);
                if (textView == null)
                    return;
                textView.setText(bannerWords.get(0));
                return;
            }
            // Example with words [a, b, c]: bannerIndex runs 0, 1, 2, 0 across ticks, so the hints
            // show a, b, c, a, each after one bannerInterval.
            TextView textView = (TextView)bannerSwitcher.getNextView().findViewById(IdRes.searchBannerText);
            if (textView == null)
                return;
            textView.setText(bannerWords.get(bannerIndex));
            bannerSwitcher.showNext();
            bannerIndex = bannerIndex + 1 < bannerWords.size() ? bannerIndex + 1 : 0;
            UiThreadExecutor.getHandler().postDelayed(this, bannerInterval);
        }
    };

    /**
     * Replaces the child content with the fragment for the channel. commitNowAllowingStateLoss
     * attaches it synchronously, so notifyFragmentShown can call into a fragment that is already
     * added, and no exception is thrown after state is saved. currentFragment and currentChannel
     * are set only on success. When no fragment can be built, the old state fields stay as they
     * were. The content state is shown in both cases.
     */
    private void showChannel(Channel channel) {
        if (getHost() == null) {
            return;
        }

        BaseFragment fragment = createChannelFragment(channel);

        if (fragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().replace(IdRes.infoContentContainer, fragment).commitNowAllowingStateLoss();
            notifyFragmentShown(channel, fragment);
            fragment.setUserVisibleHint(true);
            fragmentManager.executePendingTransactions();
            currentFragment = fragment;
            currentChannel = channel;
        } else {
            if (currentFragment != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                fragmentManager.beginTransaction().replace(IdRes.infoContentContainer, new EmptyFragment()).commitNowAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        emptyView.showContent();
    }

    /**
     * Picks the first channel whose gameId equals the sub-game's f_gameId. A null game or no match
     * leaves the page as it is. It can run on a pool thread (from onChannelsLoaded), so only the
     * field update happens here and the fragment swap is posted to the main thread. Because
     * currentChannel is set before the post runs, a repeated call with the same channel returns
     * early.
     */
    private void matchChannelForGame(GameItem gameItem) {

        // 查找第一个匹配的栏目
        Channel cq = null;
        if (gameItem != null) {
            for (int i = 0; i< channels.size(); i++) {
                Channel channel = channels.get(i);
                if (channel.gameId == gameItem.f_gameId) {
                    cq = channel;
                    break;
                }
            }
        }
        if (cq == null) {
            return; // 如果找不到对应频道，就不做变化
        }
        // 如果栏目没有改变，则不做处理
        if (currentChannel != null) {
            // Equal channels are still reselected when their sub-channel lists differ, so the
            // child fragment is rebuilt with the new tabs.
            if (cq.compareTo(currentChannel) == 0 && !isSubChannelsChanged(currentChannel.subChannels, cq.subChannels)) {
                return; // 如果栏目没有改变，则不做处理
            }
        }
        currentChannel = cq;
        final Channel nChannle = cq;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                selectChannel(nChannle);
            }
        });
    }

    /**
     * Builds the fragment through the factory and fills its arguments at position 0. If the
     * factory returns null, that passes through unchanged, because every branch of
     * setFragmentArguments fails its instanceof or null check.
     */
    private BaseFragment createChannelFragment(Channel channel) {
        if (channel == null) {
            return null;
        }
        InfoFragmentFactory fragmentFactory = InfoFragmentFactory.getInstance();
        BaseFragment fragment = fragmentFactory.createFragment(channel);
        setFragmentArguments(fragment, channel, 0);
        return fragment;
    }

    /**
     * Fetches hint words for the current sub-game, falling back to GameToolsManager's game id when
     * there is none, and sends the request in the background. Callbacks hop to the UI thread
     * before touching views. A failure, non-JSON data, a missing or empty "words" array, or words
     * that are all empty strings all fall back to the default hint.
     */
    private void requestSearchWords() {
        bili.ProtocolRequest.RequestBuilder requestBuilder = new bili.ProtocolRequest.RequestBuilder();
        GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
        int gameId = gameItem != null ? gameItem.f_gameId : GameToolsManager.getInstance().getGameId();
        requestBuilder.url("/search/getboxcontent")
            .param("gameId", gameId)
            .callback(new RequestResultListener() {

                @Override
                public void onRequestFailed(String s, ProtocolRequest protocolRequest, ProtocolResponse protocolResponse) {
                    postDefaultBannerText();
                }

                @Override
                public void onRequestSucessed(String s, ProtocolRequest protocolRequest, ProtocolResponse protocolResponse) {
                    Object obj = protocolResponse.getData();
                    if (!(obj instanceof JSONObject)) {
                        postDefaultBannerText();
                        return;
                    }
                    JSONObject data = (JSONObject) obj;
                    TLog.d(TAG2, " search banner data = " + data.toString());
                    JSONArray jsonArray = data.optJSONArray("words");
                    if (jsonArray == null || jsonArray.length() <= 0) {
                        postDefaultBannerText();
                        return;
                    }
                    // Empty entries are dropped, so a result of ["", "x"] rotates only "x".
                    ArrayList<String> words = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String word = jsonArray.optString(i);
                        if (!TextUtils.isEmpty(word)) {
                            words.add(word);
                        }
                    }
                    if (words.size() <= 0) {
                        postDefaultBannerText();
                        return;
                    }
                    ThreadPool.runOnUiThread(() -> applyBoxContent(data, words));
                }

                // Cancels any pending tick first, so only one rotation loop runs. It then resets
                // the index and interval and swaps in the new words. The first flip comes one
                // interval later: with interval 3000 and words [a, b], a appears at 3 s, b at 6 s
                // and a again at 9 s.
                private void applyBoxContent(JSONObject data, ArrayList<String> words) {
                    UiThreadExecutor.getHandler().removeCallbacks(bannerRunnable);
                    bannerIndex = 0;
                    bannerInterval = data.optInt("interval", 2000);
                    bannerWords.clear();
                    bannerWords.addAll(words);
                    UiThreadExecutor.getHandler().postDelayed(bannerRunnable, bannerInterval);
                }
            });
        SceneCenter.getInstance().sendInBackground(requestBuilder.build());
    }

    /**
     * Resolves the class behind the "webview_fragment" route on every call and accepts that class
     * or any subclass. A null fragment gives false.
     */
    private static boolean isWebViewFragment(BaseFragment baseFragment) {
        if (baseFragment != null) {
            Class<?> webViewFragmentClass = Router.getTargetClass(new FlutterHost(GameToolsManager.getInstance().getContext()).target("webview_fragment").build());
            if (webViewFragmentClass != null && webViewFragmentClass.isAssignableFrom(baseFragment.getClass())) {
                return true;
            }
        }
        return false;

    }

    private void selectChannel(Channel channel) {
        showChannel(channel);
    }

    /**
     * Inflated with GameToolsManager's context and no parent. ViewSwitcher calls this factory once
     * for each of its two children.
     */
    private static View createBannerTextView() {
        return LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds5.searchBannerItem,null);
    }

    /**
     * Stops the rotation and puts the default hint into the visible view. It stays there until
     * applyBoxContent or setUserVisibleHint starts the loop again.
     */
    private void showDefaultBannerText() {
        if (getActivity() == null)
            return;
        if (isActivityGone() || bannerSwitcher == null)
            return;
        UiThreadExecutor.getHandler().removeCallbacks(bannerRunnable);
        bannerIndex = 0;
        TextView textView = (TextView)bannerSwitcher.getCurrentView().findViewById(IdRes.searchBannerText);
        if (textView == null)
            return;
        textView.setText(getResources().getString(StringIds.defaultSearchHint));
    }

    /**
     * Network callbacks may arrive off the UI thread, so view work is posted there.
     */
    private void postDefaultBannerText() {
        ThreadPool.runOnUiThread(() -> showDefaultBannerText());
    }

    /**
     * Fills arguments by fragment type. InformationFragment and ColumnInfoFragment get a bundle
     * with ids and lazy-load config. SubInfoFragment gets setters plus only channelId in its
     * bundle. Web fragments get the bridge's bundle with extra flags. LeagueFragment gets the
     * channel's event fields. Any other type is left without arguments. index ends up as "pos1" or
     * the entry position.
     */
    private void setFragmentArguments(BaseFragment baseFragment,
                                      Channel channel,
                                      int index) {

        if (baseFragment instanceof InformationFragment || baseFragment instanceof ColumnInfoFragment) {
            Bundle args = new Bundle();
            args.putInt("modId", modId);
            // The "eventId" key carries pageIndex2, not an event constant.
            args.putInt("eventId", pageIndex2);
            args.putParcelable("channel", channel);
            args.putInt("pos1", index);
            args.putLong("roleId", roleId);
            args.putLong("channelId", channel.channelId);
            args.putBoolean("enableLazyLoad", WebViewBridgeRegistry.getLoginGate().isInfoLazyLoadEnabled(this.getContext()));
            baseFragment.setArguments(args);
        } else if (baseFragment instanceof SubInfoFragment) {
            SubInfoFragment subInfoFragment = (SubInfoFragment)baseFragment;
            subInfoFragment.setChannel(channel);
            subInfoFragment.setInfoType(pageIndex);
            subInfoFragment.setEntryPos(index);
            Bundle args = new Bundle();
            args.putLong("channelId", channel.channelId);
            subInfoFragment.setArguments(args);

        } else if (isWebViewFragment(baseFragment)) {
            // With no game item, game id 0 is passed to the bridge.
            int gameId = this.gameItem == null ? 0 : this.gameItem.f_gameId;
            Bundle args = WebViewBridgeRegistry.getWebBridge().createArguments(gameId, channel.channelName, channel.urlType, channel.url, (BaseContentFragment) baseFragment);
            // The bridge may return no bundle, so a fresh one is used to still carry the flags and
            // channelId.
            if (args == null) {
                args = new Bundle();
            }
            args.putBoolean("isInViewPager", true);
            args.putLong("channelId", channel.channelId);
            args.putBoolean("enableLazyLoad", WebViewBridgeRegistry.getLoginGate().isWebLazyLoadEnabled(this.getContext()));
            baseFragment.setArguments(args);
        } else if (baseFragment instanceof LeagueFragment) {
            LeagueFragment leagueFragment = (LeagueFragment)baseFragment;
            Bundle args = new Bundle();
            args.putString("league_item", channel.param);
            args.putString("eventTitle", channel.eventTitle);
            args.putString("eventUrl", channel.eventUrl);
            args.putLong("channelId", channel.channelId);
            leagueFragment.setArguments(args);
        }
    }

    /**
     * Runs right after the fragment is committed and pushes the channel into it, or triggers its
     * load, according to its type. Types not listed are left alone. A web fragment is refreshed
     * through the bridge rather than given the channel.
     */
    private void notifyFragmentShown(Channel channel, BaseFragment baseFragment) {
        if (baseFragment instanceof InformationFragment) {
            // 通知 fragment 更新
            InformationFragment informationFragment = (InformationFragment) baseFragment;
            informationFragment.updateChannel(channel);
        } else if (baseFragment instanceof SubInfoFragment) {
            SubInfoFragment subInfoFragment = (SubInfoFragment) baseFragment;
            subInfoFragment.updateView(channel);
        } else if (isWebViewFragment(baseFragment)) {
            WebViewBridgeRegistry.getWebBridge().refreshWebFragment(baseFragment);
        } else if (baseFragment instanceof LeagueFragment) {
            LeagueFragment leagueFragment = (LeagueFragment) baseFragment;
            leagueFragment.updateEvent(channel.param, channel.eventTitle, channel.eventUrl);
            leagueFragment.loadContent();
        } else if (baseFragment instanceof ColumnInfoFragment) {
            ColumnInfoFragment columnFragment = (ColumnInfoFragment) baseFragment;
            columnFragment.loadContent();
        }
    }

    /**
     * Applies only when GameManager.isDNFIP is true, and needs both the background view and a
     * current sub-game. A game id of 10014 selects the alternate header drawable; any other id
     * selects the default.
     */
    private void updateGameBackground(){
        boolean isDNFIP = GameManager.isDNFIP();
        if (!isDNFIP) {
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
        if (backgroundView == null || gameItem == null) {
            return;
        }
        if (gameItem.f_gameId == 10014) {
            backgroundView.setBackgroundResource(DrawableRes2.headerBackgroundAlt);
        } else {
            backgroundView.setBackgroundResource(DrawableRes2.headerBackgroundDefault);
        }
    }

    /**
     * Used when shouldInterceptBack is true. It looks up the selected game in user config and asks
     * the home-function provider for the entry for that game and pageIndex. Returning false, when
     * there is no provider or no entry, makes loadContent show the error state instead of loading
     * channels.
     */
    protected boolean loadArgsFromConfig() {
        int cur = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        gameItem = GameManager.getInstance().getGameItemById(cur);
        WebViewBridgeRegistry.HomeFunctionProvider provider = WebViewBridgeRegistry.getHomeFunctionProvider();
        if (provider == null)
            return false;
        FlutterParam param = provider.getFunction(cur, pageIndex);
        if (param == null)
            return false;
        pageIndex2 = param.eventId;
        modId = param.modId;
        buttonId = param.buttonId;
        subCategory = param.subCategory;
        title = param.name;
        return true;
    }

    /**
     * Always succeeds. Missing extras fall back to game 0, eventId 0, modId 0 and buttonId -1, and
     * subCategory and title may end up null.
     */
    protected boolean loadArgsFromIntent() {
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        // 设置游戏参数
        int gameId = intent.getIntExtra("game_ID", 0);
        gameItem = GameManager.getInstance().getGameItemById(gameId);
        pageIndex2 = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        buttonId = intent.getIntExtra("KEY_INFORMATION_BUTTON_ID", -1);
        subCategory = intent.getStringExtra("information_subcategory");
        title = intent.getStringExtra("KEY_INFORMATION_TITLE");
        return true;
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {
        TLog.d(TAG2, "eventProc: eventId=" + eventId + " obj=" + obj);
        switch (eventId) {
            // Three delayed UI posts make up the guide: the popup appears at 500 ms, animates at
            // 1000 ms and is dismissed at 6000 ms. Each one rechecks the activity, because the
            // page may be gone by then.
            case ON_GAME_SELECT_GUIDE_CLOSE:
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isActivityGone())
                            return;

                        //显示tips
                        View v = getActivity().getLayoutInflater().inflate(ResourceIds5.gameSwitchGuideTips, null);
                        // The fourth argument makes the popup focusable. Together with a
                        // background drawable and outside touch, a tap outside closes it.
                        guidePopup = new PopupWindow(v,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT, true);
                        guidePopup.setOutsideTouchable(true);
                        guidePopup.setTouchable(true);
                        // A ColorDrawable of 0x000000 has zero alpha, so the background is fully
                        // transparent.
                        guidePopup.setBackgroundDrawable(new ColorDrawable(0x000000));
                        guidePopup.setAnimationStyle(StringResourceIds.titleStringId);

                        // The popup is anchored at the top-right and dropped to the icon's bottom
                        // edge minus 15 dp. If the icon's screen rect is unavailable, the popup is
                        // never shown.
                        Rect bounds = ActivityUiUtils.getScreenRect(gameSwitchIcon);
                        if (bounds == null)
                            return;
                        //这里y轴补偿下
                        guidePopup.showAtLocation(gameSwitchIcon, Gravity.RIGHT | Gravity.TOP, 0, bounds.bottom - FloatDensityUtil.dp2px(getActivity(), 15.0F));
                    }
                }, 500);
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isActivityGone())
                            return;

                        if (guidePopup == null)
                            return;
                        View v = guidePopup.getContentView();
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimRes.guideTips);
                        v.startAnimation(animation);
                    }
                }, 1000);
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isActivityGone())
                            return;

                        if (guidePopup != null) {
                            guidePopup.dismiss();
                        }
                    }
                }, 6000);
                break;
            case ON_CHANNEL_SELECT:
                requestChannels();
                break;
            case ON_REFRESH_CHANNELS:
                requestChannels();
                break;

            case ON_SUB_GAME_SELECT_CHANGED:
                // Channel matching runs at once on the calling thread. The search words and
                // background, which touch views, follow on the UI thread.
                GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
                matchChannelForGame(gameItem);

                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isActivityGone())
                            return;
                        requestSearchWords();
                        updateGameBackground();
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button finishes the activity only when shouldInterceptBack is false, which is
        // the mode where onViewCreated keeps this button.
        if (id == IdRes.backButton) {
            Activity activity = getActivity();
            if (activity != null) {
                if (!shouldInterceptBack(activity)) {
                    activity.finish();
                }
            }
        } else if (id == IdRes.searchBox) {
            // 点击搜索关键字
            InfoEventReporter.reportHomepageInfoClick();
            // A real hint word, meaning non-empty and not the default hint, opens search prefilled
            // with it. The default hint or an empty one opens plain search.
            if (bannerSwitcher.getCurrentView() != null) {
                TextView searchHintView = (TextView)bannerSwitcher.getCurrentView().findViewById(IdRes.searchBannerText);
                if (searchHintView != null && searchHintView.getText() instanceof CharSequence) {
                    CharSequence seq = searchHintView.getText();
                    if (!TextUtils.isEmpty(seq) && !getResources().getString(StringIds.defaultSearchHint).contentEquals(seq)) {
                        SearchIntents.openSearchWithHint(getContext(), 1, seq.toString());
                    } else {
                        SearchIntents.openSearch(getContext(), 1);
                    }
                }
            } else {
                SearchIntents.openSearch(getContext(), 1);
            }
            StatReporter.report("660", "24000", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscriptions are made before inflation and removed in onDestroyView, so events only
        // reach this fragment while its view exists.
        presenter = new EventSubscriptions();
        presenter.subscribeAll(this, EventId.ON_CHANNEL_SELECT, EventId.ON_REFRESH_CHANNELS, EventId.ON_SUB_GAME_SELECT_CHANGED);
        presenter.subscribe(EventId.ON_GAME_SELECT_GUIDE_CLOSE, this);
        View view = inflater.inflate(ResourceIds5.fragmentCfipInfo, null);
        SharedHolder.instance.trace("CFIPInfoFragment.onCreateView");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel the rotation first so the runnable never touches a switcher from a destroyed
        // view.
        UiThreadExecutor.getHandler().removeCallbacks(bannerRunnable);
        PopupWindow obj = guidePopup;
        if (obj != null) {
            obj.dismiss();
        }
        EventSubscriptions presenter = this.presenter;
        if (presenter != null) {
            presenter.unsubscribeAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed here so the guide does not outlive the visible page. Delayed guide tasks still
        // run but find the popup already gone.
        PopupWindow obj = guidePopup;
        if (obj != null) {
            obj.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host is a BaseActivity. The action bar is hidden because the layout draws
        // its own title bar.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Log.i(TAG2, "CFIPInfoFragment onViewCreated....");
        View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }

        View titleBar = fragmentView.findViewById(IdRes.titleBar);
        View notch = fragmentView.findViewById(IdRes.statusBarPlaceholder);

        StatusBarUtil.applyStatusBarPadding(getContext(), titleBar, notch);

        ViewGroup topBar = (ViewGroup)fragmentView.findViewById(IdRes.titleBar);
        View topBarStatusBarHeight = fragmentView.findViewById(IdRes.statusBarPlaceholder);


        // In normal mode (shouldInterceptBack false) the page shows a back button and drops the
        // nav menu. In the other mode it drops the back button and attaches the nav menu to the
        // activity instead.
        boolean needShowMoreMenu = !shouldInterceptBack(getActivity());
        updateGameBackground();
        if (needShowMoreMenu) {
            topBar.removeView(getView().findViewById(IdRes.titleNavMenu));
            View back = topBar.findViewById(IdRes.backButton);
            back.setOnClickListener(this);
            back.setVisibility(View.VISIBLE);
        } else {
            topBar.removeView(fragmentView.findViewById(IdRes.backButton));
            TitleNavMenu titleNavMenu = (TitleNavMenu) topBar.findViewById(IdRes.titleNavMenu);
            titleNavMenu.setVisibility(View.VISIBLE);
            titleNavMenu.attachActivity(getActivity());
        }

        gameSwitchIcon = (CFGameSwitchIconView)view.findViewById(IdRes.gameSwitchIcon);
        boolean isDNFTab = shouldInterceptBack(getActivity());
        if (isDNFTab) {
            if (!GameToolsManager.getInstance().isGame25()) {
                gameSwitchIcon.setVisibility(View.VISIBLE);
            }
            View anchorView = view.findViewById(IdRes.gameSwitchAnchor);
            gameSwitchIcon.setAnchorView(anchorView);
            gameSwitchIcon.setSource("info", null);
        }
        View mainContentView = fragmentView.findViewById(IdRes.infoContentContainer);
        // emptyView must exist before loadContent below, since showChannel and the error paths
        // call it.
        emptyView = new StateViewHelper(getActivity().getApplicationContext(), (LinearLayout)fragmentView.findViewById(IdRes.emptyViewContainer), Arrays.asList(mainContentView));
        View bannerSearchBox = fragmentView.findViewById(IdRes.searchBox);
        bannerSearchBox.setOnClickListener(this);
        bannerSwitcher = (ViewSwitcher) fragmentView.findViewById(IdRes.searchBannerSwitcher);
        bannerSwitcher.setInAnimation(getActivity(), AnimRes.bannerIn);
        bannerSwitcher.setOutAnimation(getActivity(), AnimRes.bannerOut);
        // The switcher's animations and factory are set before loadContent, whose search-word
        // request later writes into these child views.
        bannerSwitcher.setFactory(() -> createBannerTextView());
        loadContent();
        adjustForStatusBar(findViewOrNull(IdRes.titleBar), topBarStatusBarHeight);
        SharedHolder.instance.trace("CFIPInfoFragment.onViewCreated");
    }

    /**
     * Chooses one mode in this order: collection (JSON extra isCollectionInfos == 1), moment
     * (boolean extra, overridden by JSON isSmobaMoment), tag, then normal. The first three build
     * one local channel with ids -1, -2, -3 and buttonType 1, 2, 4 and show it directly. Normal
     * mode loads arguments, then cached and remote channels. The local title shadows the field:
     * synthetic modes use the local one and normal mode uses this.title. Search words are
     * requested in every mode.
     */
    @Override
    public void loadContent() {
        View view = getView();
        Activity activity = getActivity();
        channels = new ArrayList<>();

        Intent intent = activity.getIntent();
        // 设置游戏参数
        roleId = intent.getLongExtra("KEY_INFORMATION_ROLE_ID", 0);
        boolean isShowMoment = intent.getBooleanExtra("KEY_SMOBA_MOMENT", false);
        boolean tag = intent.getBooleanExtra("KEY_INFORMATION_TAGS", false);
        String title = "";
        int isCollectionInfos = 0;
        if (intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
            String jsonData = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
            // Malformed JSON is only logged, so isCollectionInfos stays 0 and the moment flag
            // keeps its intent value.
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                isCollectionInfos = 1 == jsonObject.optInt("isCollectionInfos", -1) ? 1 : 0;
                if (jsonObject.has("isSmobaMoment")){
                    isShowMoment = 1 == jsonObject.optInt("isSmobaMoment")?true : false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isCollectionInfos != 0) {
            //我的收藏
            Channel channel = new Channel();
            title = channel.channelName = "我的收藏";
            channel.channelId = -1L;
            channel.type = "text";
            channel.cache = true;
            channel.buttonType = 1;
            channels.add(channel);
            showChannel(channel);
        }
        else if (isShowMoment) {
            Channel channel = new Channel();
            channel.channelId = -2L;
            channel.type = "video";

            // Only the user's own role gets the "my" wording and a cached channel; anyone else's
            // moments use the "their" wording and are not cached.
            if (RoleManager.getInstance().containsRole(roleId)) {
                title = channel.channelName = "我的王者时刻";
                channel.cache = true;
            } else {
                title = channel.channelName = "TA的王者时刻";
                channel.cache = false;
            }

            channel.buttonType = 2;
            channels.add(channel);
            showChannel(channel);
        } else if(tag) {
            String tagParam = intent.getStringExtra("tagParam");
            try {
                // If tagParam is missing or not JSON, the title stays empty but the channel is
                // still shown, with the raw tagParam as its param.
                JSONObject cache = new JSONObject(tagParam);
                String tag_id = cache.optString("tagName");
                title = tag_id;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Channel channel = new Channel();
            channel.channelName = title;
            channel.channelId = -3L;
            channel.type = "text";
            channel.cache = true;
            channel.buttonType = 4;
            channel.param = tagParam;
            channels.add(channel);
            showChannel(channel);
        } else {
            boolean loadResult;

            if(shouldInterceptBack(getActivity())){
                loadResult = loadArgsFromConfig();
            } else {
                loadResult = loadArgsFromIntent();
            }

            if (loadResult) {
                TextView titleView = (TextView) view.findViewById(IdRes.titleText);
                titleView.setText("" + this.title);
                // In this mode the title is shown only when the channel list comes
                // back empty.
                titleView.setVisibility(View.GONE);

                // The search box shows only when the game's f_param JSON has search == 1. A
                // missing game item or unparseable f_param throws into the catch, which hides the
                // box.
                try {
                    JSONObject gameParams = new JSONObject(gameItem.f_param);
                    if (gameParams.optInt("search") == 1 && !isShowMoment && !(isCollectionInfos != 0)) {
                        View bannerSearchBox = view.findViewById(IdRes.searchBox);
                        bannerSearchBox.setVisibility(View.VISIBLE);
                    } else {
                        View bannerSearchBox = view.findViewById(IdRes.searchBox);
                        bannerSearchBox.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    View bannerSearchBox = view.findViewById(IdRes.searchBox);
                    bannerSearchBox.setVisibility(View.GONE);
                }

                // Cached channels are shown first, then the network request refreshes them through
                // onChannelsLoaded.
                loadCachedChannels();
                requestChannels();
            } else {
                // Argument loading failed, so the error state is shown with no retry action.
                emptyView.showError(null);
            }
        }

        if ((isCollectionInfos != 0) || tag || isShowMoment) {
            TextView titleView = (TextView) view.findViewById(IdRes.titleText);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        requestSearchWords();
    }

    /**
     * Always cancels the pending tick first, so repeated calls never stack loops. Becoming visible
     * restarts rotation after one interval; if no words are loaded yet, the runnable just returns.
     * Becoming hidden posts the visibility-change event with false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UiThreadExecutor.getHandler().removeCallbacks(bannerRunnable);
        if (isVisibleToUser) {
            UiThreadExecutor.getHandler().postDelayed(bannerRunnable, bannerInterval);
        } else {
            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_VIDEO_FEED_VISIBLE_CHANGE, isVisibleToUser);
        }
    }


    @Override
    protected void onChannelsLoaded(final JSONObject json, final boolean append) {
        if (json == null) {
            return;
        }
        int returnCode = json.optInt("returnCode", -1);
        if (returnCode == 0) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    final ChannelResult channelResult = parseChannels(json);
                    // No channels: on the main thread, show the configured title if there is one,
                    // and the empty state whose retry requests channels again.
                    if (channelResult == null || SafeCollectionUtils.isEmpty(channelResult.channels)) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null){
                                    TextView titleView = (TextView) getView().findViewById(IdRes.titleText);
                                    if (titleView != null && !TextUtils.isEmpty(title)) {
                                        titleView.setText("" + title);
                                        titleView.setVisibility(View.VISIBLE);
                                    }
                                }

                                emptyView.showEmpty(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestChannels();
                                    }
                                });
                            }
                        });
                        return;
                    }
                    final List<Channel> channelList = channelResult.channels;
                    boolean fragmentNeedUpdate = isChannelListChanged(channelList);
                    // The list is touched only when appending or when the new list differs. An
                    // unchanged refresh keeps the current channels and fragment but still updates
                    // requestSeq and shows content. Without append, the old list is cleared first.
                    if (append || fragmentNeedUpdate) {
                        if (!append) {
                            channels.clear();
                        }
                        channels.addAll(channelList);

                        // Both keys are removed before the conditional puts, so a source of -1 or
                        // a null domain in this response does not leave the previous list's values
                        // behind.
                        MmkvPrefs.getDefault().remove("comment_source_value");
                        MmkvPrefs.getDefault().remove("comment_read_domain");

                        if (-1 != channelResult.source) {
                            MmkvPrefs.getDefault().putInt("comment_source_value", channelResult.source);
                        }

                        if (null != channelResult.domain) {
                            MmkvPrefs.getDefault().putString("comment_read_domain", channelResult.domain);
                        }

                        final GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
                        matchChannelForGame(gameItem);
                        saveChannelInfo(json);
                    }
                    requestSeq = channelResult.lastRedDotTime;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.showContent();
                        }
                    });
                }
            });
        } else {
            emptyView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestChannels();
                }
            });
        }
    }


    @Override
    protected boolean shouldLazyLoad() {
        // Content loads directly from onViewCreated instead of waiting until the page is first
        // shown.
        return false;
    }
}
