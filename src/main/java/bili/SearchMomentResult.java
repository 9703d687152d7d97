package bili;

import com.tencent.gamehelper.model.FeedItem;

/**
 * A row of the "moment" layout: one feed, set by whoever parsed it.
 */
public class SearchMomentResult {
    public String kind;
    public FeedItem feed;

    public SearchMomentResult(String kind) {
        this.kind = kind;
    }
}
