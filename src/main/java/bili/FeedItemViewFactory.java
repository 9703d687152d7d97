/*
 * Builds feed items from JSON and inflates views for them. A single instance is shared
 * process-wide. parseFeedItem turns server JSON into a FeedItem flagged with f_isShowGZ = 1.
 * createItemView inflates the feed item layout and binds it to an Activity through a
 * ContextWrapper. When no wrapper is given, it builds a default one for the signed-in user and
 * current game. In that default wrapper only the like callback acts.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

import org.json.JSONObject;

public class FeedItemViewFactory {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static FeedItemViewFactory mInstance;

    private Context context;

    public FeedItemViewFactory(Context context) {
        this.context = context;
    }

    public static FeedItemViewFactory getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FeedItemViewFactory.class) {
                if (mInstance == null) {
                    // The context from the first call is kept. Later calls return this instance
                    // and ignore their context.
                    mInstance = new FeedItemViewFactory(context);
                }
            }
        }
        return mInstance;
    }

    public FeedItemBase parseFeedItem(JSONObject json) {
        FeedItem initFromJson = FeedItem.initFromJson(json);
        initFromJson.parseFeedData();
        initFromJson.f_isShowGZ = 1;
        return initFromJson;
    }

    public ViewProvider createItemView(Context context, ViewGroup viewGroup, ContextWrapper contextWrapper) {
        // The layout root must be a FeedItemView or the cast fails. attachToRoot is false, so
        // viewGroup only supplies layout params.
        FeedItemView viewPolymer = (FeedItemView) LayoutInflater.from(context).inflate(LayoutRes.FEED_ITEM_LAYOUT, viewGroup, false);
        if (contextWrapper == null) {
            contextWrapper = new ContextWrapper();
            contextWrapper.init(AccountMgr.getInstance().getMyselfUserId(), 0, 0);
            contextWrapper.momentIncomeType = 11;
            contextWrapper.gameId = AccountMgr.getInstance().getCurrentGameId();
            // userId and scene are copied out here, so the listener keeps the values the wrapper
            // had at creation.
            final long userId = contextWrapper.userId;
            final int scene = contextWrapper.scene;
            contextWrapper.adapterListener = new FeedItemListener() {
                @Override
                public void onFeedClick(FeedItem feedItem) {
                }

                @Override
                public void onFeedDelete(FeedItem feedItem) {
                }

                @Override
                public void onFeedShareMenu(FeedItem feedItem, View view) {
                }

                @Override
                public void onFeedOperate(ContextWrapper cw, FeedItem feedItem) {
                }

                @Override
                public void onFeedOpen(FeedItem feedItem) {
                }

                @Override
                public void onFeedLike(FeedItem feedItem) {
                    // context must be an Activity, as must the one passed to bindHost below, or
                    // the cast throws.
                    MomentRequestHelper.openMomentOrHomepage((Activity) context, userId, feedItem.f_userId, scene, feedItem.f_jumpType);
                }
            };
        }
        viewPolymer.bindHost((Activity) context, contextWrapper);
        return viewPolymer;
    }
}
