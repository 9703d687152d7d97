package bili;

import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the league header on a news channel: an event's stage (its name on the tab), the
 * event's name and time shown above the pages, and the matches of the stage.
 */
public class ChartEvent {
    public String eventName;
    public String eventTime;
    public String stageName;
    public List<ChartItem> mList = new ArrayList<>();
}
