/*
 * Builds and fills the views for the typed sections of a feed list, with the integer type choosing
 * the layout. createView inflates a view per type from 1 to 7, bindView attaches it to the
 * activity and contextWrapper, and refreshView pushes a FeedItem and FeedEntry into it; both
 * switch on entry.type and cast the view to what createView made for that type, so a mismatch
 * throws ClassCastException. Types 4 and 5 get their data in bindView and have no refresh case.
 * The padding values are read once from resources, and one MessageDispatcher is shared by every
 * type 4 and 5 view of a factory.
 */
package bili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.section.ArticlePhotoView;
import com.tencent.gamehelper.ui.moment.section.ArticleTextView;
import com.tencent.gamehelper.ui.moment.section.ArticleVideoView;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment2.section.AttachSimpleView;

public class FeedSectionFactory {

    private LayoutInflater inflater;
    private MessageDispatcher sharedState;
    private Activity activity;
    private ContextWrapper contextWrapper;
    // 左右padding
    private int rightPadding;
    /**
     * Extra left indent; createView adds it to rightPadding only for type 4.
     */
    private int leftPadding;
    /**
     * Used only as the top padding of type 4 views.
     */
    private int verticalPadding;

    public FeedSectionFactory(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        this.inflater = LayoutInflater.from(activity);
        this.sharedState = new MessageDispatcher();
        rightPadding = activity.getResources().getDimensionPixelSize(DimenRes.feedSidePadding);
        leftPadding = activity.getResources().getDimensionPixelSize(DimenRes.feedLeftIndent);
        verticalPadding = activity.getResources().getDimensionPixelSize(DimenRes.feedTopPadding);
    }

    /**
     * With a parent, inflating with attachToRoot false lets the parent build the root's layout
     * params without adding the view; with null the root gets no layout params from a parent.
     */
    private View inflateLayout(int layoutId, ViewGroup parent) {
        return parent == null? inflater.inflate(layoutId, null) : inflater.inflate(layoutId, parent, false);
    }

    public View createView(int type, ViewGroup parent) {
        switch (type) {
        case 1:
            return inflateLayout(LayoutRes.articleTextSection, parent);
        case 2:
            return inflateLayout(LayoutRes.articlePhotoSection, parent);
        case 3:
            return inflateLayout(LayoutRes.articleVideoSection, parent);
        case 4:
            // Type 4 gets list item layout params and a left padding made of both dimensions, e.g.
            // 16px side and 40px indent give left 56, top verticalPadding, right 16 and bottom 0.
            View v4 = inflateLayout(LayoutRes.contentArticleSection, parent);
            v4.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            v4.setPadding(rightPadding+leftPadding, verticalPadding, rightPadding, 0);
            return v4;
        case 5:
            // Types 5 and 6 inflate without the parent and show just one direct child of the
            // shared feed item layout: here the titleSimpleView, with every other direct child set
            // GONE.
            FeedItemView feedItemView5 = (FeedItemView) LayoutInflater.from(activity).inflate(LayoutRes.feedItemView, null);
            for (int i = 0; i < feedItemView5.getChildCount(); i++) {
                View cc = feedItemView5.getChildAt(i);
                if (cc.getId() == IdRes2.titleSimpleView) {
                    cc.setVisibility(View.VISIBLE);
                } else {
                    cc.setVisibility(View.GONE);
                }
            }
            return feedItemView5;
        case 6:
            FeedItemView feedItemView6 = (FeedItemView) LayoutInflater.from(activity).inflate(LayoutRes.feedItemView, null);
            // Bottom padding becomes the side padding value while the other sides keep the
            // layout's padding; only the attachSimpleView child stays visible.
            feedItemView6.setPadding(feedItemView6.getPaddingLeft(), feedItemView6.getPaddingTop(), feedItemView6.getPaddingRight(), rightPadding);
            for (int i = 0; i < feedItemView6.getChildCount(); i++) {
                View cc = feedItemView6.getChildAt(i);
                if (cc.getId() == IdRes2.attachSimpleView) {
                    cc.setVisibility(View.VISIBLE);
                } else {
                    cc.setVisibility(View.GONE);
                }
            }
            return feedItemView6;
        case 7:
            // Type 7 keeps every child of the feed item layout and only adds the same bottom
            // padding as type 6.
            View feedItemView = inflateLayout(LayoutRes.feedItemView, parent);
            feedItemView.setPadding(feedItemView.getPaddingLeft(), feedItemView.getPaddingTop(), feedItemView.getPaddingRight(), rightPadding);
            return feedItemView;
        }
        // An unknown type yields an empty View, for which bindView and refreshView then do
        // nothing.
        return new View(activity);
    }

    public void bindView(View view, FeedItem feedItem, FeedEntry entry) {
        // Types 1 to 3 accept either of two section view classes: the instanceof test picks the
        // older section class, and anything else is cast to the moment2.section variant.
        switch (entry.type) {
        case 1:
            if (view instanceof ArticleTextView) {
                ((ArticleTextView) view).attach(activity, contextWrapper);
            } else {
                ((com.tencent.gamehelper.ui.moment2.section.ArticleTextView) view).attach(activity, contextWrapper);
            }
            break;
        case 2:
            if (view instanceof ArticlePhotoView) {
                ((ArticlePhotoView) view).attach(activity, contextWrapper);
            } else {
                ((com.tencent.gamehelper.ui.moment2.section.ArticlePhotoView) view).attach(activity, contextWrapper);
            }
            break;
        case 3:
            if (view instanceof ArticleVideoView) {
                ((ArticleVideoView) view).attach(activity, contextWrapper);
            } else {
                ((com.tencent.gamehelper.ui.moment2.section.ArticleVideoView) view).attach(activity, contextWrapper);
            }
            break;
        case 4:
            // Types 4 and 5 are bound with the shared dispatcher and receive their data here at
            // once.
            ContentArticleView2 ca = (ContentArticleView2) view;
            ca.attach(activity, sharedState, contextWrapper);
            ca.bindData(feedItem);
            break;
        case 5:
            FeedItemView fiv = (FeedItemView) view;
            // The title section is found by id because createView returned its FeedItemView
            // parent.
            TitleSimpleView tv = fiv.findViewById(IdRes2.titleSimpleView);
            tv.attach(activity, sharedState, contextWrapper);
            tv.bindData(feedItem);
            break;
        case 6:
            FeedItemView fv = (FeedItemView) view;
            // Only the host is attached here; the attach section gets its data in refreshView.
            fv.bindHost(activity, contextWrapper);
            break;
        case 7:
            if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).bindHost(activity, contextWrapper);
            } else {
                FeedItemView fiv2 = (FeedItemView) view;
                fiv2.bindHost(activity, contextWrapper);
            }
            break;
        }
    }

    public void refreshView(View view, FeedItem feedItem, FeedEntry entry) {
        switch (entry.type) {
        case 1:
            if (view instanceof ArticleTextView) {
                ((ArticleTextView) view).bindData(feedItem, entry);
            } else {
                ((com.tencent.gamehelper.ui.moment2.section.ArticleTextView) view).bindData(feedItem, entry);
            }
            break;
        case 2:
            if (view instanceof ArticlePhotoView) {
                ((ArticlePhotoView) view).bindData(feedItem, entry);
            } else {
                ((com.tencent.gamehelper.ui.moment2.section.ArticlePhotoView) view).bindData(feedItem, entry);
            }
            break;
        case 3:
            // The older video section is filled by bindVideo, the moment2 one by bindData.
            if (view instanceof ArticleVideoView) {
                ((ArticleVideoView) view).bindVideo(feedItem, entry);
            } else {
                ((com.tencent.gamehelper.ui.moment2.section.ArticleVideoView) view).bindData(feedItem, entry);
            }
            break;
        case 6:
            // The attach section is looked up by id inside the feed item and given only the
            // FeedItem, not the entry.
            if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                ((AttachSimpleView) ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).findViewById(IdRes2.attachSimpleView)).bindData(feedItem);
            } else {
                ((AttachSimpleView) ((FeedItemView) view).findViewById(IdRes2.attachSimpleView)).bindData(feedItem);
            }
            break;
        case 7:
            // The whole feed is bound, not only its sections.
            if (view instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) view).bindFeed(feedItem, false);
            } else {
                FeedItemView fiv = (FeedItemView) view;
                fiv.bindFeed(feedItem, false);
            }
            break;
        }
    }
}
