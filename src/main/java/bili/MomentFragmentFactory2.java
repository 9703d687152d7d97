/*
 * Builds fragments for Flutter-hosted moment pages. Each factory puts its arguments into a Bundle
 * and picks a page name on a FlutterHost, then passes the built host and the bundle to
 * Router.buildFragment. The circle and follow-circle-friend factories write the same three keys
 * and differ only in page name; the league factory uses its own three long keys.
 */
package bili;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class MomentFragmentFactory2 {

    public static Fragment createCircleMomentFragment(Context context, long channelId, int channelCat, int typeId) {
        Bundle bundle = new Bundle();
        // These key strings travel with the fragment as its argument names, so renaming one
        // changes what the page receives, and factories that share a key must change together.
        bundle.putLong("tagId", channelId);
        bundle.putInt("tagType", channelCat);
        bundle.putInt("momentincometype", typeId);

        FlutterHost flutterHost = new FlutterHost(context).withPage("circleMomentFragment");
        return Router.buildFragment(flutterHost.build(), bundle);
    }

    public static Fragment createFollowCircleFriendFragment(Context context, long channelId, int channelCat, int typeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("tagId", channelId);
        bundle.putInt("tagType", channelCat);
        bundle.putInt("momentincometype", typeId);
        FlutterHost flutterHost = new FlutterHost(context).withPage("followcirclefriendFragment");
        return Router.buildFragment(flutterHost.build(), bundle);
    }

    public static Fragment createLeagueMomentFragment(Context context, long leagueEid, long leagueTeamId, long leagueStartTime) {
        Bundle bundle = new Bundle();
        bundle.putLong("LEAGUE_EID", leagueEid);
        bundle.putLong("LEAGUE_TEAM_ID", leagueTeamId);
        bundle.putLong("LEAGUE_START_TIME", leagueStartTime);

        FlutterHost flutterHost = new FlutterHost(context).withPage("leagueMomentFragment");
        return Router.buildFragment(flutterHost.build(), bundle);
    }

}
