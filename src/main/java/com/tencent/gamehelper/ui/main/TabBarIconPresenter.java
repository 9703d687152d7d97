/*
 * Drives the main screen's bottom tab bar. bindTabs fills each content_fragment_i radio button
 * from a HomePageFunction list, queues a LoadTabIconTask per tab, and installs a double-tap
 * listener and a role-change callback. Icon loads run off the UI thread and come back through the
 * main-looper handler as messages that carry a drawable and the button id. updateTips places tip
 * marks by matching a tab's ButtonConfig tag to an AddTipBtn value. A quick second tap scrolls the
 * large visible scrollable views back to the top.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.ButtonConfig;
import bili.FloatDensityUtil;
import bili.DimenRes;
import bili.DownloadCallback;
import bili.DrawableIds3;
import bili.GameToolsManager;
import bili.ImageLoader;
import bili.ImageListSaver;
import bili.ImageLoadCallback;
import bili.ImageUtils;
import bili.SplashAdCache;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.widgets.markable.MarkableRadioButton;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.Storage;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 主页底部 TabBar 图标与气泡提示的显示器。
 *
 * <p>职责：
 * <ul>
 *   <li>Tab 图标加载（GIF、位图、选中态图标）。</li>
 *   <li>资讯、动态、首页气泡渲染。</li>
 *   <li>双击 Tab 滚动列表到顶部。</li>
 * </ul>
 */
public class TabBarIconPresenter {

    /**
     * Selects which tab updateTips marks; each value matches one ButtonConfig tag string: msg_btn,
     * moment or homepage_btn.
     */
    public enum AddTipBtn {
        MSG_BTN,
        MOMENT,
        HOME_PAGE
    }

    private static final String TAG = "TabBarIconPresenter";

    /** 首页气泡开关，恒为 true。 */
    public static boolean isTipSuppressed() {
        return true;
    }

    /** 上次点击 Tab 的时间戳，用于识别双击。 */
    private static long lastClickTime = 0;

    /**
     * Set by bindTabs and read by the handler below and by scheduleRoleRefresh; while it is null,
     * icon messages are dropped and role refreshes are not posted.
     */
    private RadioGroup tabGroup;
    // what：1 为 GIF 图标，2 为位图图标，3 为选中态图标；arg1 为按钮 id
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (tabGroup == null) {
                return;
            }
            int arg1 = msg.arg1;
            try {
                // arg1 is the content_fragment_i resource id from bindTabs, so the lookup finds
                // the same button the load was started for; any exception from the lookup or cast
                // is caught below.
                MarkableRadioButton rb = (MarkableRadioButton) tabGroup.findViewById(arg1);
                switch (msg.what) {
                    case 1:
                        Object gifIcon = msg.obj;
                        if (gifIcon != null) {
                            GifDrawable gifDrawable = (GifDrawable) gifIcon;
                            // setCompoundDrawables keeps the bounds downloadTabIcon already set,
                            // so the aspect-ratio sizing survives; case 3 uses intrinsic bounds
                            // instead because its StateListDrawable is built without bounds.
                            rb.setCompoundDrawables(null, gifDrawable, null, null);
                            // The GIF arrives stopped on its first frame with a loop count of one,
                            // so only the tab that is checked at that moment plays it, once.
                            if (rb.isChecked()) {
                                gifDrawable.start();
                            }
                        }
                        break;
                    case 2:
                        Object bitmapIcon = msg.obj;
                        if (bitmapIcon != null) {
                            rb.setCompoundDrawables(null, (BitmapDrawable) bitmapIcon, null, null);
                        }
                        break;
                    case 3:
                        Object stateIcon = msg.obj;
                        if (stateIcon != null) {
                            rb.setCompoundDrawablesWithIntrinsicBounds(null, (StateListDrawable) stateIcon, null, null);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Storage.DataChangeCallback<Role> roleChangeCallback;

    /** 收集 View 树中所有可滚动视图。 */
    private void collectScrollViews(View root, List<View> out) {
        // Walks the tree depth-first and still descends into matching views, so a scroll container
        // nested inside another one is collected as well.
        if (!(root instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) root;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            if (child instanceof ScrollView ||
                child instanceof ListView ||
                child instanceof RecyclerView ||
                child instanceof com.tencent.smtt.sdk.WebView ||
                child instanceof android.webkit.WebView) {
                out.add(child);
            }
            collectScrollViews(child, out);
        }
    }

    /**
     * Posted from scheduleRoleRefresh; it updates the home-page tip for the current game only when
     * isGameBindRole(10011) is true and isTipSuppressed returns false.
     */
    private void updateHomePageTips(MainActivity activity, GameItem current) {
        if (RoleManager.getInstance().isGameBindRole(10011)) {
            if (!isTipSuppressed()) {
                updateTips(activity, tabGroup, current.f_gameId, true, AddTipBtn.HOME_PAGE);
                Log.d(TAG, "update home page tips");
            }
        }
    }

    /**
     * Only creates and queues the task; LoadTabIconTask.run makes every choice about how the icon
     * is loaded, on a pool thread.
     */
    private void loadTabIconAsync(int gameId, HomePageFunction function, Resources r, String packageName, Activity activity, MarkableRadioButton rb, int identifier, int position) {
        ThreadPool.execute(new LoadTabIconTask(this, gameId, function, r, identifier, position, rb, packageName, activity));
    }

    /**
     * Resolves function.icon as a drawable resource name in packageName. An unknown name yields id
     * 0, ContextCompat then throws Resources.NotFoundException, and the catch leaves the button's
     * current icon in place. Reached on the UI thread through ApplyStaticIconRunnable.
     */
    final void applyStaticIcon(HomePageFunction function, Resources r, Button radioButton, String packageName, Activity activity) {
        try {
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, r.getIdentifier(function.icon, "drawable", packageName)), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads function.icon to a file, turns it into a sized drawable and posts it to the
     * handler with arg1 set to the button id. Start, progress and failure callbacks do nothing, so
     * a failed download keeps the tab's current icon.
     */
    final void downloadTabIcon(HomePageFunction function, Resources r, int identifier) {
        ImageLoader.downloadFile(function.icon, new DownloadCallback<File>() {
            @Override
            public void onFailure(String url, Exception exc) {
            }

            @Override
            public void onProgress(String url, float progress) {
            }

            @Override
            public void onStart(String url) {
            }

            @Override
            public void onSuccess(String url, File file) {
                try {
                    String imgType;
                    try (FileInputStream in = new FileInputStream(file)) {
                        // The type comes from the file's content, so a URL ending in .gif that
                        // serves another format takes the bitmap branch below.
                        imgType = ImageUtils.detectImageType(in);
                    }
                    // For a GIF this decode only supplies the dimensions used for the aspect-ratio
                    // bounds.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Message msg = Message.obtain();
                    if ("gif".equals(imgType)) {
                        GifDrawable gifDrawable = new GifDrawable(file);
                        // One loop, rewound and stopped; the handler starts it only if the tab is
                        // checked.
                        gifDrawable.setLoopCount(1);
                        gifDrawable.seekTo(0);
                        gifDrawable.stop();
                        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            int iconSize = (int) r.getDimension(DimenRes.iconSize);
                            // Height is fixed at iconSize and width keeps the image's ratio: with
                            // iconSize 96 and a 200x100 image, width = 96 / 100 * 200 = 192.
                            gifDrawable.setBounds(0, 0, (int) (iconSize * 1.0 / bitmap.getHeight() * bitmap.getWidth()), iconSize);
                        } else {
                            // Falls back to a square iconSize box when no frame could be decoded.
                            gifDrawable.setBounds(0, 0, (int) r.getDimension(DimenRes.iconSize), (int) r.getDimension(DimenRes.iconSize));
                        }
                        msg.what = 1;
                        msg.obj = gifDrawable;
                    } else if (bitmap != null) {
                        Drawable realDrawable = new BitmapDrawable(bitmap);
                        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            int iconSize2 = (int) r.getDimension(DimenRes.iconSize);
                            realDrawable.setBounds(0, 0, (int) (iconSize2 * 1.0 / bitmap.getHeight() * bitmap.getWidth()), iconSize2);
                        } else {
                            realDrawable.setBounds(0, 0, (int) r.getDimension(DimenRes.iconSize), (int) r.getDimension(DimenRes.iconSize));
                        }
                        msg.what = 2;
                        msg.obj = realDrawable;
                    }
                    // If the file was neither a GIF nor a decodable bitmap, what stays 0, the
                    // handler's switch matches no case and nothing changes.
                    if (handler != null) {
                        msg.arg1 = identifier;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads two bitmaps, unchecked then checked, combines them into a StateListDrawable and sends
     * it to the handler as what 3 for the given button id; position appears only in the failure
     * log.
     */
    final void loadStateIcon(HomePageFunction function, Resources r, int identifier, int position) {
        int width = (int) r.getDimension(DimenRes.iconSize);
        // When icon2 is empty the first URL is used twice, so both states show the same image.
        List urlList = Arrays.asList(function.icon, TextUtils.isEmpty(function.icon2) ? function.icon : function.icon2);
        ImageListSaver.getInstance().saveImages(urlList, 0, width, new ImageLoadCallback() {
            @Override
            public void onFailure(String reason) {
                TLog.v(TabBarIconPresenter.TAG, String.format("postition:%d,onLoadFailed:%s", Integer.valueOf(position), reason));
            }

            @Override
            public void onSuccess(List<Bitmap> bitmapList) {
                StateListDrawable state = new StateListDrawable();
                // Relies on bitmapList keeping the order of urlList: index 0 is the unchecked
                // image and index 1 the checked one.
                state.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(r, bitmapList.get(0)));
                state.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(r, bitmapList.get(1)));
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = state;
                    msg.arg1 = identifier;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * The role callbacks and the delayed initial call all end here; posting to tabGroup moves
     * updateHomePageTips onto the UI thread, whatever thread the callback ran on.
     */
    private void scheduleRoleRefresh(final MainActivity activity, final GameItem current, String source) {
        Log.d(TAG, "update role from " + source);
        if (tabGroup != null) {
            tabGroup.post(() -> updateHomePageTips(activity, current));
        }
    }

    /** 双击 Tab 滚动列表到顶部。 */
    private void scrollViewsToTop(Context context) {
        // Only a MainActivity is searched; for null or any other context the double tap does
        // nothing.
        if (context == null) return;
        if (!(context instanceof MainActivity)) return;
        MainActivity activity = (MainActivity) context;
        View root = activity.getWindow().getDecorView();
        List<View> scrollViews = new ArrayList<>();
        collectScrollViews(root, scrollViews);
        for (View v : scrollViews) {
            // A view is scrolled only if it is visible, shown, at least partly on screen and
            // taller than a third of the screen, e.g. more than 640 px on a 1920 px screen, so
            // small embedded lists stay where they are.
            if (v.getVisibility() != View.VISIBLE) continue;
            if (!v.isShown()) continue;
            Rect rect = new Rect();
            if (!v.getLocalVisibleRect(rect)) continue;
            if (v.getHeight() <= DeviceUtils.getScreenHeight(context) / 3) continue;
            if (v instanceof ListView) {
                ((ListView) v).setSelection(0);
            }
            if (v instanceof RecyclerView) {
                androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // A RecyclerView with no layout manager or with a horizontal LinearLayoutManager
                // is skipped, so horizontal strips keep their position.
                if (lm == null || (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL)) {
                    continue;
                }
                rv.scrollToPosition(0);
            }
            if (v instanceof ScrollView) {
                v.scrollTo(0, 0);
            }
            if (v instanceof com.tencent.smtt.sdk.WebView) {
                v.scrollTo(0, 0);
            }
            if (v instanceof android.webkit.WebView) {
                v.scrollTo(0, 0);
            }
            Log.d("scrollToTop", "find view:" + v);
        }
    }

    /** 气泡显隐辅助方法。 */
    private void setTipVisible(MainActivity activity, MarkableRadioButton radioButton, boolean haveTip) {
        if (activity == null || radioButton == null) {
            return;
        }
        Drawable[] drawables = radioButton.getCompoundDrawables();
        if (drawables == null || drawables.length != 4) {
            return;
        }
        // Showing a mark needs a laid-out button and a top drawable wider than 1 dp, because the
        // mark is placed relative to the icon; if either is missing the call returns and the old
        // mark state stays. Hiding has no such checks.
        if (haveTip) {
            if (radioButton.getWidth() == 0 || radioButton.getHeight() == 0) {
                return;
            }
            // Index 1 of getCompoundDrawables is the top drawable, which is the tab icon set by
            // the handler or by applyStaticIcon.
            Drawable detectedDrawable = drawables[1];
            if (detectedDrawable == null) {
                return;
            }
            Rect bounds = detectedDrawable.getBounds();
            if (bounds.width() <= FloatDensityUtil.dpToPx(activity, 1.0f)) {
                return;
            }
            Context context = GameToolsManager.getInstance().getContext();
            Resources r = context.getResources();
            radioButton.setMarkGravity(3);
            radioButton.setMarkDrawable(r.getDrawable(DrawableIds3.tipIcon));
            // The horizontal offset is minus half the space beside the icon: a 300 px button with
            // a 96 px icon gives -(300 - 96) * 0.5 = -102 px. The vertical offset is 5 dp.
            radioButton.setMarkOffset(-((int) ((radioButton.getWidth() - bounds.width()) * 0.5f)), FloatDensityUtil.dpToPx(activity, 5.0f));
            radioButton.setMarked(true);
        } else {
            radioButton.setMarkDrawable(null);
            radioButton.setMarked(false);
        }
    }

    /**
     * Shows or hides the mark on the tab whose ButtonConfig tag matches type. When isGatherGame is
     * false it returns unless gameId is the current game's id; when it is true, selectedGameId
     * stays 0 and buildButtonConfigs is called with 0.
     */
    public void updateTips(MainActivity activity, RadioGroup tabLayout, int gameId, boolean isShow, AddTipBtn type) {
        if (activity == null || tabLayout == null || type == null) {
            return;
        }
        try {
            boolean isGameTabSelected = GameManager.getInstance().isGatherGame();
            int selectedGameId = 0;
            if (!isGameTabSelected) {
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem == null) {
                    return;
                }
                int gameId2 = gameItem.f_gameId;
                selectedGameId = gameId2;
                if (gameId != gameId2) {
                    return;
                }
            }
            Context context = GameToolsManager.getInstance().getContext();
            Resources res = context.getResources();
            MainFragmentFactory main = MainFragmentFactory.getInstance();
            // The loop runs once per config, but each button is found by its content_fragment_i id
            // and mapped back to its config through the buttonId tag that bindTabs set.
            int configsSize = main.buildButtonConfigs(selectedGameId).size();
            for (int i = 0; i < configsSize; i++) {
                int id = res.getIdentifier("content_fragment_" + i, "id", GameToolsManager.getInstance().getContext().getPackageName());
                if (id != 0) {
                    MarkableRadioButton rb = (MarkableRadioButton) tabLayout.findViewById(id);
                    Object tag = rb.getTag();
                    // Tabs that bindTabs did not fill have no tag and are skipped.
                    if (tag == null) {
                        continue;
                    }
                    ButtonConfig config = main.getButtonConfig(gameId, (Integer) tag);
                    if (config != null) {
                        String tabName = config.tag;
                        if (TextUtils.equals(tabName, "msg_btn") && type == AddTipBtn.MSG_BTN) {
                            setTipVisible(activity, rb, isShow);
                        } else if (TextUtils.equals(tabName, "moment") && type == AddTipBtn.MOMENT) {
                            setTipVisible(activity, rb, isShow);
                        } else if (TextUtils.equals(tabName, "homepage_btn") && type == AddTipBtn.HOME_PAGE) {
                            setTipVisible(activity, rb, isShow);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and ends the loop early, leaving the later tabs unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Hides the mark on every direct MarkableRadioButton child, without the game or tag checks of
     * updateTips.
     */
    public void clearAllTips(MainActivity activity, RadioGroup tabLayout) {
        if (activity == null || tabLayout == null) {
            return;
        }
        int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tabLayout.getChildAt(i);
            if (child instanceof MarkableRadioButton) {
                setTipVisible(activity, (MarkableRadioButton) child, false);
            }
        }
        Log.d(TAG, "clear all tip");
    }

    /**
     * The key is the prefix, the game id and the current role id joined with no separator: game
     * 20001 and role 123 give session_tab_new_message_tip_20001123. With no role, or when
     * isGatherGame is true, only the game id is appended. The tip counts as present when
     * SplashAdCache reports that key as set.
     */
    public boolean hasNewMessageTip(int gameId) {
        Object roleIdPart;
        StringBuilder sb = new StringBuilder();
        sb.append("session_tab_new_message_tip_");
        sb.append(gameId);
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            roleIdPart = Long.valueOf(role.f_roleId);
        } else {
            roleIdPart = "";
        }
        sb.append(roleIdPart);
        String tipKey = sb.toString();
        String tipKey2 = GameManager.getInstance().isGatherGame() ? "session_tab_new_message_tip_" + gameId : tipKey;
        return SplashAdCache.getInstance().isSet(tipKey2);
    }

    /**
     * Stores tabGroup, which the handler and scheduleRoleRefresh need before they can act. Returns
     * without changes if any argument is null.
     */
    public void bindTabs(final MainActivity activity, RadioGroup tabLayout, List<HomePageFunction> list, final GameItem current) {
        if (activity == null || tabLayout == null || current == null || list == null) {
            return;
        }
        this.tabGroup = tabLayout;
        Context context = GameToolsManager.getInstance().getContext();
        Resources r = context.getResources();
        int tabCount = tabLayout.getChildCount();
        // Tabs past the end of the list are hidden: with 5 buttons and 3 functions, tabs 0 to 2
        // are filled and tabs 3 and 4 are set to GONE.
        int listSize = Math.min(tabCount, list.size());
        String packageName = tabLayout.getContext().getPackageName();
        for (int i = 0; i < tabCount; i++) {
            int identifier = r.getIdentifier("content_fragment_" + i, "id", packageName);
            if (identifier != 0) {
                final MarkableRadioButton radioButton = (MarkableRadioButton) tabLayout.findViewById(identifier);
                if (i < listSize) {
                    HomePageFunction homePageFunction = list.get(i);
                    radioButton.setText(homePageFunction.name);
                    loadTabIconAsync(current.f_gameId, homePageFunction, r, packageName, activity, radioButton, identifier, i);
                    // updateTips reads this buttonId tag to find each tab's ButtonConfig.
                    radioButton.setTag(homePageFunction.buttonId);
                    radioButton.setVisibility(View.VISIBLE);
                } else {
                    radioButton.setVisibility(View.GONE);
                }
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // lastClickTime is static and shared by all tabs, so any two taps under
                        // 300 ms apart count as a double tap, even on different tabs; every tap
                        // resets it, so three quick taps scroll twice.
                        long time = SystemClock.uptimeMillis();
                        if (time - lastClickTime < 300) {
                            scrollViewsToTop(v.getContext());
                        }
                        lastClickTime = time;
                    }
                });
            }
        }
        // Created once per presenter, so it keeps the activity and game from the first bindTabs
        // call; later calls register this same object again.
        if (roleChangeCallback == null) {
            roleChangeCallback = new Storage.DataChangeCallback<Role>() {
                @Override
                public void onAddData(List<Role> list2) {
                    scheduleRoleRefresh(activity, current, "onAddData");
                }

                @Override
                public void onDeleData(List<Role> list2) {
                    scheduleRoleRefresh(activity, current, "onDeleData");
                }

                @Override
                public void onUpdateData(List<Role> list2) {
                    scheduleRoleRefresh(activity, current, "onUpdateData");
                }
            };
        }
        // Refreshes the tips once, one second after binding, whether or not any role changes.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleRoleRefresh(activity, current, "init");
            }
        }, 1000L);
        RoleStorage.getInstance().addDataChangeCallback(roleChangeCallback);
    }
}
