package bili;

import android.content.Context;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment2.section.ContentPhotoView;
import com.tencent.gamehelper.ui.moment2.section.ContentPhotoView2;
import com.tencent.gamehelper.ui.moment2.section.ContentVideoView;

/**
 * The content view of a moment in the newer feed: its own photo, video and vote views; text,
 * button and article moments use the views FeedContentHelper makes.
 */
public class ContentFactory {
    private final Context context;
    private final FeedContentHelper contentHelper;

    public ContentFactory(Context context) {
        this.context = context;
        this.contentHelper = new FeedContentHelper(context);
    }

    /** A forward (type 7) gets the view of the moment it forwards. */
    public ContentBaseView createContentView(FeedItem feedItem) {
        boolean isForward = feedItem.f_type == 7;
        int type = isForward ? (feedItem.forwardFeed == null ? 0 : feedItem.forwardFeed.f_type) : feedItem.f_type;
        switch (type) {
            case 1:
            case 2:
                return new ContentPhotoView(context, isForward);
            case 3:
                return new ContentVideoView(context);
            case 10:
                return new ContentPhotoView2(context, false);
            default:
                return contentHelper.createContentView(feedItem);
        }
    }
}
