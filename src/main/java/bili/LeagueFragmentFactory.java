package bili;

import android.os.Bundle;

import com.tencent.gamehelper.ui.league.LeagueChartFragment;
import com.tencent.gamehelper.ui.league.LeagueCompeteFragment;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.ui.league.LeagueEmptyFragment;
import com.tencent.gamehelper.ui.league.LeagueScoreNavFragment;
import com.tencent.gamehelper.ui.league.LeagueWebViewFragment;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;

/**
 * The page of a league menu entry, by the entry's type; the entry goes along under "menu_item".
 * Types that have no page of their own get the empty page, told by "league_tab_type" which
 * message to show.
 */
public class LeagueFragmentFactory {

    public static LeagueContentFragment create(MenuInfo menuInfo) {
        LeagueContentFragment fragment;
        Bundle bundle = new Bundle();
        switch (menuInfo.type) {
            case MenuInfo.WEB_VIEW:
            case MenuInfo.INFO_DETAIL:
            case MenuInfo.OPEN_URL_WITH_SIG:
            case MenuInfo.OPEN_URL_WITH_ROLE:
            case MenuInfo.OPEN_URL:
                fragment = new LeagueWebViewFragment();
                break;
            case MenuInfo.SCORE_NAV:
            case MenuInfo.SCORE:
            case MenuInfo.SCORE_V2:
                fragment = new LeagueScoreNavFragment();
                break;
            case MenuInfo.COMPETE:
                fragment = new LeagueCompeteFragment();
                break;
            case MenuInfo.CHART:
                fragment = new LeagueChartFragment();
                break;
            case MenuInfo.LEAGUE_MOMENT:
                fragment = new LeagueEmptyFragment();
                bundle.putInt("league_tab_type", MenuInfo.LEAGUE_MOMENT_EMPTY);
                break;
            case MenuInfo.UP_TO_WALL:
                fragment = new LeagueEmptyFragment();
                bundle.putInt("league_tab_type", MenuInfo.UP_TO_WALL_EMPTY);
                break;
            default:
                fragment = new LeagueEmptyFragment();
                bundle.putInt("league_tab_type", -3);
                break;
        }
        bundle.putSerializable("menu_item", menuInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
}
