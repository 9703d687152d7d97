/*
 * Turns a JSON array of tab descriptors into ViewPager pages, keeping only entries whose id is
 * "message", "friend", "chat", "circle" or "web", in their input order. Page count and titles come
 * from the kept descriptors. getItem passes each id and its "buttonInfo" to createFragment, which
 * builds or reuses one cached fragment per id and records each new instance in a shared list.
 * resetTabs uses that list to remove the live fragments from the FragmentManager before it swaps
 * the descriptors and clears the caches, and POSITION_NONE makes the pager request every page
 * again. setViewPager must run before the friend or chat page is built in all-games mode, because
 * those fragments receive the pager when they are created.
 */
package com.tencent.gamehelper.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import bili.IntFilter;
import bili.ServiceLocator;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.contact.AllGameChatRoomFragment;
import com.tencent.gamehelper.ui.contact.AllGamesFriendContactFragment;
import com.tencent.gamehelper.ui.contact.ChatRoomContactFragment;
import com.tencent.gamehelper.ui.contact.FriendContactFragment;
import com.tencent.gamehelper.ui.session.SessionFragment;
import com.tencent.gamehelper.view.IndicatorViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragmentAdapter extends FragmentPagerAdapter implements SessionFragment.EmptyActionListener, IntFilter {

    /**
     * Every fragment createFragment has produced and not yet replaced; resetTabs removes exactly
     * these from the FragmentManager.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private Fragment chatFragment;
    private Fragment friendFragment;
    private Fragment circleFragment;
    private Fragment webFragment;
    private List<JSONObject> tabs = new ArrayList<>();
    /**
     * Per-position flags read by accept; positions never set read as false. They are keyed by
     * index only and resetTabs leaves them untouched.
     */
    private SparseBooleanArray tabFlags = new SparseBooleanArray();
    private SessionFragment sessionFragment;
    private ViewPager viewPager;
    /**
     * Main-thread handler given to each FriendContactFragment built outside all-games mode.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MessageFragmentAdapter(FragmentManager fm, JSONArray jsonArray) {
        super(fm);
        this.fragmentManager = fm;

        // Unlike resetTabs, an entry here only has to contain "name"; an entry with no "id" still
        // fails the known-id check below.
        tabs.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject =jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            if (!jsonObject.has("name")) {
                continue;
            }

            String id = jsonObject.optString("id");
            if (isKnownTab(id)) {
                tabs.add(jsonObject);
            }
        }
    }

    private boolean isKnownTab(String id) {
        return "message".equals(id) || "friend".equals(id) || "chat".equals(id) || "circle".equals(id) || "web".equals(id);
    }

    /**
     * Returns the cached fragment for the id, creating it on first use and appending it to
     * fragments; an unrecognised id yields null.
     */
    private Fragment createFragment(String id, JSONObject buttonInfo) {
        if(TextUtils.equals(id, "message")) {
            if (sessionFragment == null) {//会话
                sessionFragment = new SessionFragment();
                fragments.add(sessionFragment);
                sessionFragment.setListener(this);
            }
            return sessionFragment;
        } else if(TextUtils.equals(id, "friend")) {//好友
            // All-games mode: one fragment, created once and handed the outer pager through
            // setParentPager.
            if (GameManager.getInstance().isNewCommon()) {
                if (friendFragment == null){
                    IndicatorViewPagerFragment fragment = new AllGamesFriendContactFragment();
                    fragment.setParentPager(viewPager);
                    friendFragment = fragment;
                    fragments.add(friendFragment);
                }
            } else {
                // 每次都重新创建好友页，替换旧的实例
                if (friendFragment == null) {
                    friendFragment = FriendContactFragment.newInstance(handler, null);
                    fragments.add(friendFragment);
                } else {
                    // The old instance leaves fragments before the new one joins, so the list
                    // never holds more than one friend page.
                    fragments.remove(friendFragment);
                    friendFragment = FriendContactFragment.newInstance(handler, null);
                    fragments.add(friendFragment);
                }
            }
            return friendFragment;
        } else if(TextUtils.equals(id, "chat")) {//聊天室
            if (GameManager.isNewCommon()) {
                if (chatFragment == null) {
                    IndicatorViewPagerFragment fragment = new AllGameChatRoomFragment();
                    fragment.setParentPager(viewPager);
                    chatFragment = fragment;
                    fragments.add(chatFragment);
                }
            } else {
                if (chatFragment == null) {
                    chatFragment = ChatRoomContactFragment.newInstance();
                    fragments.add(chatFragment);
                }
            }
            return chatFragment;
        } else if(TextUtils.equals(id, "circle")) {//圈子
            if (circleFragment == null) {
                // The circle page comes from the locator's default factory and does not use
                // buttonInfo.
                circleFragment = ServiceLocator.getFragmentProvider().createDefaultFragment();
                fragments.add(circleFragment);
            }
            return circleFragment;
        } else if(TextUtils.equals(id, "web")) {
            if (webFragment == null) {
                // buttonInfo is read only when the web page is first created; later calls return
                // the cached page unchanged.
                webFragment = ServiceLocator.getFragmentProvider().createFragment(buttonInfo);
                fragments.add(webFragment);
            }
            return webFragment;
        }
        return null;
    }

    @Override
    public void onAction() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= tabs.size()){
            return null;
        }
        JSONObject jsonObject = tabs.get(position);
        return createFragment(jsonObject.optString("id"), jsonObject.optJSONObject("buttonInfo"));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= tabs.size()){
            return "";
        }
        JSONObject jsonObject = tabs.get(position);
        return jsonObject.optString("name");
    }

    @Override
    public boolean accept(int position) {
        return tabFlags.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * First index whose id is "message", or -1 when there is none.
     */
    public int indexOfMessageTab() {
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).optString("id"), "message")) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfTab(String id) {
        // A null or empty id returns -1 without scanning.
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).optString("id"), id)) {
                return i;
            }
        }
        return -1;
    }

    public void setTabFlag(int position, boolean flag) {
        tabFlags.put(position, flag);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Rebuilds all pages from a new tab array. This requires both "id" and "name" and, like the
     * constructor, applies the known-id filter.
     */
    public void resetTabs(JSONArray jsonArray) {
        // Old fragments are removed and flushed synchronously, so the pager cannot find one by its
        // tag and reattach it when notifyDataSetChanged asks for pages. commitAllowingStateLoss
        // lets this run even after state has been saved.
        if (fragments != null){
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                beginTransaction.remove(fragment);
            }
            beginTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        tabs.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject =jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            if (!jsonObject.has("id") || !jsonObject.has("name") || !isKnownTab(jsonObject.optString("id"))) {
                continue;
            }
            tabs.add(jsonObject);
        }
        if (fragments != null)
            fragments.clear();
        // Clearing the caches makes createFragment build fresh instances for the new tabs.
        sessionFragment = null;
        friendFragment = null;
        chatFragment = null;
        circleFragment = null;
        webFragment = null;
        notifyDataSetChanged();
    }
}
