package bili;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.ui.moment.ContactMomentFragment;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment.FriendMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.moment.NearFocusMomentFragment;
import com.tencent.gamehelper.ui.moment.RecomMomentFragment;
import com.tencent.gamehelper.ui.moment.TopicFragment;
import com.tencent.gamehelper.ui.moment.circle.CFFollowMainFragment;
import com.tencent.gamehelper.ui.moment.circle.CircleMomentFragment;
import com.tencent.gamehelper.ui.moment2.LobbyFragment;

/**
 * The page of a moment tab (from /moment/menus), by the tab's type: 1001 friends, 1002 nearby,
 * 1003 the square (lobby), 1005 topics, 1008 the topic list and 1009 a topic's feed (the types
 * TopicFragment tells apart), 1006 followed contacts, 1010 selected, 1011 circles (CFFocusMainFragment's
 * 圈子 tab), 2053 followed circles and friends (the type CFFollowMainFragment gives its feeds); the
 * other types are tag feeds. Each page gets the tab in its arguments.
 */
public class MomentFragmentFactory {

    public static Fragment createFragment(Context context, MomentMainFragment.TabInfo tabInfo) {
        Fragment fragment;
        switch (tabInfo.type) {
            case 1001:
                fragment = new FriendMomentFragment();
                break;
            case 1002:
                fragment = new NearFocusMomentFragment();
                break;
            case 1003:
                fragment = new LobbyFragment();
                break;
            case 1005:
            case 1008:
            case 1009:
                fragment = new TopicFragment();
                break;
            case 1006:
                fragment = new ContactMomentFragment();
                break;
            case 1010:
                fragment = new RecomMomentFragment();
                break;
            case 1011:
                fragment = new CircleMomentFragment();
                break;
            case 2053:
                fragment = new CFFollowMainFragment();
                break;
            default:
                fragment = new FocusMomentFragment();
                break;
        }
        Bundle arguments = new Bundle();
        arguments.putInt("tagType", tabInfo.type);
        arguments.putInt("tagIdtag", tabInfo.id);
        arguments.putLong("tagId", tabInfo.id);
        arguments.putString("tagName", tabInfo.name);
        arguments.putInt("headType", tabInfo.headType);
        String recommend = tabInfo.recommend == null ? null : tabInfo.recommend.toString();
        arguments.putString("suggest", recommend);
        arguments.putString("TAB_PARAM", recommend);
        fragment.setArguments(arguments);
        return fragment;
    }
}
