package bili;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.view.ParentViewPager;

import java.util.List;

/**
 * What a news list hands to its item views (setParams): the game and channel the list shows, the
 * list's items, the report ids, where the list sits (channelType and subChannel are the tab and
 * sub-tab, passed on to the detail page) and the views an item must not fight for touches with.
 */
public class ItemParams {
    public GameItem gameItem;
    public List<InformationBean> items;
    public Channel channel;
    public int eventId;
    public int modId;
    public String source;
    public int channelType;
    public int subChannel;
    /** The detail page's title leaves out the channel's name. */
    public boolean hideChannelName;
    public boolean fromSearch;
    public boolean isHistory;
    /** 1: a video opens with its recommendations. */
    public int openVideoWithRecomm;
    /** Sent as sIsVideo when a video list asks for more. */
    public int isVideo;
    public SwipeRefreshLayout refreshLayout;
    public List<ParentViewPager> parentViewPagers;
    /** The screen the list is on; views that need one draw nothing without it. */
    public Activity host;
    /** Set by a list of saved items: takes an item off the list. */
    public CollectManager collectManager;

    public interface CollectManager {
        void cancelCollect(InformationBean bean);
    }
}
