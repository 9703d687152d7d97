package bili;

import com.tencent.gamehelper.model.FeedItem;

/**
 * Where a moment of a list came from (the list's kind and its tag, user, topic, label or circle),
 * kept in the moment's extras so that its video opens the full-screen list of the same source.
 */
public class FeedItemBizInfo {
    public int bizType;
    public long bizSource;
    public long bizScene;
    public long bizChannel;
    public long bizUser;
    public int bizTag;
    public long bizExtra;

    /** Stores the source in item.extra under "feedItemBizInfo". */
    public static void attach(int bizType, long bizSource, long bizScene, long bizChannel, long bizUser, int bizTag, long bizExtra, FeedItem item) {
        FeedItemBizInfo info = new FeedItemBizInfo();
        info.bizType = bizType;
        info.bizSource = bizSource;
        info.bizScene = bizScene;
        info.bizChannel = bizChannel;
        info.bizUser = bizUser;
        info.bizTag = bizTag;
        info.bizExtra = bizExtra;
        item.extra.put("feedItemBizInfo", info);
    }
}
