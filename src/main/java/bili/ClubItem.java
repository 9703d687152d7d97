package bili;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubTopinfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;

import java.util.List;

/**
 * One row of a club's main page. type says which part of the page it is (1 top info, 2 schedule,
 * 3 own moment, 4 circle header, 5 circle moment, 6 work, 7 works header, 8 "more" row) and
 * which of the fields below it carries; state is 1 while the section has more to show.
 */
public class ClubItem implements IMomentFeedItem {
    public int type;
    public int state;
    public ClubTopinfo topInfo;
    public List<ChartItem> chartItems;
    public FeedItem feedItem;
    public InformationBean informationBean;
    public ClubCircleInfo circleInfo;
    public int unreadCount;
    public ClubMainMoreInfo moreInfo;
    public int workCount;

    /** The moment's id for moment rows, 0 for the other rows. */
    @Override
    public long getFeedId() {
        return feedItem != null ? feedItem.getFeedId() : 0;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
