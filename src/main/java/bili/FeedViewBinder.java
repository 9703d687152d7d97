/*
 * Creates and fills feed views picked by an integer entry type. createView inflates a layout per
 * type: 1 text, 2 photo, 3 video, 4 content article, and 5 to 7 the feed item layout with
 * different children shown. bindView attaches the view to the activity and context wrapper, and
 * for types 4 and 5 also binds data there. refreshView binds feed data for types 1, 2, 3, 6 and 7.
 * The caller must pass the same type to all three methods so the casts match; a mismatched view
 * throws ClassCastException.
 */
package bili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.section.ArticlePhotoView;
import com.tencent.gamehelper.ui.moment.section.ArticleTextView;
import com.tencent.gamehelper.ui.moment.section.ArticleVideoView;
import com.tencent.gamehelper.ui.moment.section.AttachSimpleView;
import com.tencent.gamehelper.ui.moment.section.CommentSimpleView;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;

public class FeedViewBinder {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Made once per binder and handed to every content-article and title view bound here, so all
     * of them share one dispatcher.
     */
    private MessageDispatcher state;
    /**
     * Taken from the feed padding dimension; only type 4 uses it, together with rightPadding.
     */
    private int leftPadding;
    private int rightPadding;
    private ContextWrapper contextWrapper;

    public FeedViewBinder(Activity activity2, ContextWrapper wrapper) {
        activity = activity2;
        contextWrapper = wrapper;
        inflater = LayoutInflater.from(activity2);
        state = new MessageDispatcher();

        leftPadding = activity2.getResources().getDimensionPixelSize(DimenRes.feedPadding);
        rightPadding = activity2.getResources().getDimensionPixelSize(DimenRes.feedIndent);
    }

    /**
     * With a container, the view gets that container's layout params but is not attached, so the
     * caller adds it. Without one, the root's layout params from XML are dropped.
     */
    private View inflate2(int layout, ViewGroup container) {
        if (container == null) {
            return inflater.inflate(layout, null);
        }
        return inflater.inflate(layout, container, false);
    }

    public View createView(int type, ViewGroup container) {
        View view;
        switch (type) {
            case 1:
                view = inflate2(LayoutRes.articleText, container);
                break;
            case 2:
                view = inflate2(LayoutRes.articlePhoto, container);
                break;
            case 3:
                view = inflate2(LayoutRes.articleVideo, container);
                break;
            case 4:
                view = inflate2(LayoutRes.contentArticle, container);
                // -1 means MATCH_PARENT for both width and height. This replaces whatever params
                // inflation gave the row.
                view.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
                // The left side gets both dimensions summed and the right side only the feed
                // padding. For example, 16 and 8 px give 24 left and 16 right.
                view.setPadding(leftPadding + rightPadding, 0, leftPadding, 0);
                break;
            case 5:
                // Types 5 and 6 ignore the container and always inflate without a parent.
                view = LayoutInflater.from(activity).inflate(LayoutRes.feedItem, null);
                ViewGroup ll = (FeedItemView) view;
                // Only the title child stays visible; every other child is GONE, so it takes no
                // space.
                for (int i = 0; i < ll.getChildCount(); i++) {
                    View v = ll.getChildAt(i);
                    if (v.getId() == IdRes2.titleSimple) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                break;
            case 6:
                view = LayoutInflater.from(activity)
                        .inflate(LayoutRes.feedItem, null);
                FeedItemView feedItemView = (FeedItemView) view;
                // Only the bottom padding is zeroed; the other three sides keep their inflated
                // values.
                feedItemView.setPadding(feedItemView.getPaddingLeft(), feedItemView.getPaddingTop(), feedItemView.getPaddingRight(), 0);
                for (int i = 0; i < feedItemView.getChildCount(); i++) {
                    View v = feedItemView.getChildAt(i);
                    int id = v.getId();
                    // Only the attach and comment children are shown, and they are the ones
                    // refreshView binds for type 6.
                    if (id == IdRes2.attachSimple || id == IdRes2.commentSimple) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                break;
            case 7:
                // Type 7 keeps every child of the feed item visible and only zeroes the bottom
                // padding.
                view = inflate2(LayoutRes.feedItem, container);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
                break;
            default:
                // An unknown type gets a blank View, so the caller never receives null. bindView
                // and refreshView do nothing for such types.
                view = new View(activity);
                break;
        }
        return view;
    }

    /**
     * Each cast assumes the view came from createView with the same type. Types 4 and 5 also load
     * the feed item here, because refreshView has no case for them.
     */
    public void bindView(View view, FeedItem feedItem, FeedEntry item) {
        switch (item.type) {
            case 1:
                ArticleTextView textView = (ArticleTextView) view;
                textView.attach(activity, contextWrapper);
                break;
            case 3:
                ArticleVideoView videoView = (ArticleVideoView) view;
                videoView.attach(activity, contextWrapper);
                break;
            case 2:
                ArticlePhotoView articlePhotoView = (ArticlePhotoView) view;
                articlePhotoView.attach(activity, contextWrapper);
                break;
            case 6:
                FeedItemView itemView = (FeedItemView) view;
                itemView.attach(activity, contextWrapper);
                break;
            case 4:
                ContentArticleView2 articleView2 = (ContentArticleView2) view;
                articleView2.attach(activity, state, contextWrapper);
                articleView2.bindData(feedItem);
                break;
            case 5:
                FeedItemView feedItemView = (FeedItemView) view;
                // The title child is looked up by id; createView left it as the only visible child
                // for type 5.
                TitleSimpleView titleView2 = feedItemView.findViewById(IdRes2.titleSimple);
                titleView2.attach(activity, state, contextWrapper);
                titleView2.setData(feedItem);
                break;
            case 7:
                FeedItemView itemView2 = (FeedItemView) view;
                itemView2.attach(activity, contextWrapper);
                break;
        }
    }

    /**
     * Only types 1, 2 and 3 also receive the entry itself; types 4, 5 and unknown types are
     * ignored here.
     */
    public void refreshView(View view, FeedItem feedItem, FeedEntry item) {
        switch (item.type) {
            case 1:
                ArticleTextView textView = (ArticleTextView) view;
                textView.bindData(feedItem, item);
                break;
            case 3:
                ArticleVideoView videoView = (ArticleVideoView) view;
                videoView.bindVideo(feedItem, item);
                break;
            case 2:
                ArticlePhotoView articlePhotoView = (ArticlePhotoView) view;
                articlePhotoView.bindData(feedItem, item);
                break;
            case 6:
                FeedItemView itemView = (FeedItemView) view;
                // Both children are found by id inside the feed item, and they are the two that
                // createView left visible for type 6.
                AttachSimpleView attachSimpleView = itemView.findViewById(IdRes2.attachSimple);
                CommentSimpleView commentSimpleView = itemView.findViewById(IdRes2.commentSimple);
                attachSimpleView.bind(feedItem);
                commentSimpleView.bindData(feedItem);
                break;
            case 7:
                FeedItemView itemView2 = (FeedItemView) view;
                itemView2.bindFeed(feedItem);
                break;
        }
    }
}
