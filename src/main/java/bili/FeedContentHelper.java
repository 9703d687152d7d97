/*
 * Helpers that turn a FeedItem into what a moment view needs, each chosen by the item's f_type: a
 * parsed content form, a thumbnail, a label, display text, a score button and vote info.
 * getThumbnailUrl casts contentForm by type, so it expects that field to hold what getContentForm
 * produced for the same type. createContentView picks the view class, treating type 7 as a forward
 * whose view follows the forwarded feed's type.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.model.VoteListInfoBean;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentButtonView;
import com.tencent.gamehelper.ui.moment.section.ContentPhotoView;
import com.tencent.gamehelper.ui.moment.section.ContentTextView;
import com.tencent.gamehelper.ui.moment.section.ContentVideoView;

import java.util.Arrays;
import java.util.List;

public class FeedContentHelper {
    private Context context;
    /**
     * Shared, static list of sample image URLs.
     */
    public static List<String> imageUrls = Arrays.asList(
            "http://moment-images.example/sample/01.jpg",
            "http://moment-images.example/sample/02.jpg",
            "http://moment-images.example/sample/03.jpg",
            "http://moment-images.example/sample/04.jpg",
            "http://moment-images.example/sample/05.jpg",
            "http://moment-images.example/sample/05.jpg",
            "http://moment-images.example/sample/06.jpg",
            "http://moment-images.example/sample/07.jpg",
            "http://moment-images.example/sample/08.jpg",
            "http://moment-images.example/sample/09.jpg");

    public FeedContentHelper(Context context) {
        this.context = context;
    }

    /**
     * Types 1, 2 and 10 parse as photos, 3 as video, 4 as a card, 5 as item data, 6 as buttons and
     * 8 as an article; 7 and any unknown type become plain text.
     */
    public static Object getContentForm(FeedItem feedItem) {
        switch (feedItem.f_type) {
            case 1:
            case 2:
            case 10:
                return PhotoForm.getForm(feedItem);
            case 3:
                return VideoForm.getForm(feedItem);
            case 4:
                return FeedCard.parseFeedCard(feedItem);
            case 5:
                return FeedItemData.fromFeedItem(feedItem);
            case 6:
                return ButtonForm.fromFeedItem(feedItem);
            case 7:
                return FeedTextHolder.fromFeedItem(feedItem);
            case 8:
                return ArticleForm.parse(feedItem);
            default:
                return FeedTextHolder.fromFeedItem(feedItem);
        }
    }

    /**
     * Type 2 gives its first thumbnail, or an empty string when the list is null or empty; type 3
     * the video thumbnail; type 8 the article cover thumb. Every other type, 1 and 10 included,
     * gives an empty string.
     */
    public static String getThumbnailUrl(FeedItem feedItem) {
        switch (feedItem.f_type) {
            case 2:
                PhotoForm photoForm = (PhotoForm) feedItem.contentForm;
                if (photoForm.thumbnail != null && photoForm.thumbnail.size() > 0) {
                    return photoForm.thumbnail.get(0);
                }
                break;
            case 3:
                VideoForm videoForm = (VideoForm) feedItem.contentForm;
                return videoForm.thumbnail;
            case 8:
                ArticleForm articleForm = (ArticleForm) feedItem.contentForm;
                return articleForm.cover.thumb;
        }
        return "";
    }

    /**
     * Null when f_label is null or empty; otherwise the factory builds the label form.
     */
    public static Object getLabelForm(FeedItem feedItem) {
        if (TextUtils.isEmpty(feedItem.f_label)) {
            return null;
        }
        return LabelFormFactory.fromFeedItem(feedItem);
    }

    /**
     * 获取文案
     */
    public static CharSequence getDisplayText(Object contentForm) {
        // Only photo, video, item data and text forms carry text; null and any other form, such as
        // buttons, cards or articles, give null.
        if (contentForm != null) {
            if (contentForm instanceof PhotoForm) {
                return ((PhotoForm) contentForm).text;
            } else if (contentForm instanceof VideoForm) {
                return ((VideoForm) contentForm).text;
            } else if (contentForm instanceof FeedItemData) {
                return ((FeedItemData) contentForm).text;
            } else if (contentForm instanceof FeedTextHolder) {
                return ((FeedTextHolder) contentForm).text;
            }
        }
        return null;
    }

    /**
     * Null when f_score is null or empty; otherwise it is parsed into a button info.
     */
    public static FeedButtonInfo getScoreForm(FeedItem feedItem) {
        if (TextUtils.isEmpty(feedItem.f_score)) {
            return null;
        }
        return FeedButtonInfo.parse(feedItem);
    }

    /**
     * Null for a null item or empty vote info; otherwise the pair of list info and vote entries
     * parsed from the item.
     */
    public static Pair<VoteListInfoBean, List<VoteBean>> getVoteInfo(FeedItem data) {
        if (data == null || TextUtils.isEmpty(data.f_momentVoteInfo)) {
            return null;
        }
        return VoteListInfoBean.parse(data);
    }

    public ContentBaseView createContentView(FeedItem feedItem) {
        ContentBaseView view;
        boolean isForward = false;
        int type = feedItem.f_type;
        // A forward takes its view from the forwarded feed; without one the type becomes 0 and
        // falls to the text view. Only the photo view is told it is a forward.
        if (type == 7) {
            FeedItem forwardFeed = feedItem.forwardFeed;
            type = forwardFeed == null ? 0 : forwardFeed.f_type;
            isForward = true;
        }

        // Example: a forward of a video feed gives type 3 and a ContentVideoView; types 4, 5, 10
        // and unknown ones all get ContentTextView.
        switch (type) {
            case 1:
            case 2:
                view = new ContentPhotoView(context, isForward);
                break;
            case 3:
                view = new ContentVideoView(context);
                break;
            case 4:
                view = new ContentTextView(context);
                break;
            case 6:
                view = new ContentButtonView(context);
                break;
            case 8:
                view = new ContentArticleView2(context);
                break;
            case 5:
            default:
                view = new ContentTextView(context);
                break;
        }
        return view;
    }
}
