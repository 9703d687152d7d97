/*
 * Picks the fragment class that displays a Channel, based on its type and the logged-in account
 * type. A single lazily created instance is reached through getInstance, and createFragment is its
 * only operation.
 */
package bili;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.ui.information.ActiveFragment;
import com.tencent.gamehelper.ui.information.ColumnInfoFragment;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.information.SubInfoFragment;
import com.tencent.gamehelper.ui.league.LeagueFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class InfoFragmentFactory {
    private static InfoFragmentFactory instance;

    private InfoFragmentFactory() {
    }

    /**
     * Creates the instance on first call under a class lock, and rechecks inside the lock so two
     * racing callers still share one object.
     */
    public static InfoFragmentFactory getInstance() {
        if (instance == null) {
            synchronized (InfoFragmentFactory.class) {
                if (instance == null) {
                    instance = new InfoFragmentFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 创建内容页面
     */
    public BaseFragment createFragment(Channel channel) {
        // Dereferences channel before any branch, so a null channel fails here.
        Log.d("InfoFragmentFactory", "createFragment:" + channel.type);
        BaseFragment fragment = null;
        // Type checks run in this order and the first match wins, so a type satisfying two
        // predicates gets the earlier branch.
        if (Channel.isWebView(channel.type)) {
            // Login account type 2 receives an EmptyFragment for web-view channels, and likewise
            // for column channels below.
            if (AccountHelper.getInstance().getLoginAccountType() == 2) {
                fragment = new EmptyFragment();
            } else {
                // The web-view page comes from Router using a FlutterHost built for path
                // "webview_fragment", and the result is cast to BaseFragment.
                fragment = (BaseFragment) Router.getFragment(new FlutterHost(GameToolsManager.getInstance().getContext()).setPath("webview_fragment").build());
            }
        } else if (Channel.isLeague(channel.type)) {
            fragment = new LeagueFragment();
        } else if (Channel.isColumn(channel.type)) {
            if (AccountHelper.getInstance().getLoginAccountType() == 2) {
                fragment = new EmptyFragment();
            } else {
                fragment = new ColumnInfoFragment();
            }
        } else if (Channel.isActivite(channel.type)) {
            fragment = new ActiveFragment();
        } else {
            // Fallback for every other type: example, a channel with 3 sub-channels yields
            // SubInfoFragment, while one whose subChannels is null or empty yields
            // InformationFragment.
            ArrayList<Channel> subChannels = channel.subChannels;
            if (subChannels != null && subChannels.size() > 0) {
                fragment = new SubInfoFragment();
            } else {
                fragment = new InformationFragment();
            }
        }
        return fragment;
    }
}
