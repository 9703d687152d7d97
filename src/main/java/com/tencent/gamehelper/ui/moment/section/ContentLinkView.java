/*
 * Shows a link card with a cover image and a title taken from a FeedCard. Tapping anywhere on the
 * layout opens the stored link in a "webview" page through the router, passing the context's game
 * id. attach also registers this view for MSG_TEST, whose handler is empty. bindData only stores
 * the link and shows or hides the two views.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.MomentEventReporter;
import bili.FeedCard;
import bili.FlutterHost;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.Router;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

@Deprecated
public class ContentLinkView extends ContentBaseView<FeedItem> implements MsgEventListener {

    private Context context;

    private ImageView coverView = null;
    private TextView titleView = null;
    private String linkUrl = null;

    private MsgCallbackRegistry messageHandler;

    public ContentLinkView(Context context) {
        super(context);

        this.context = context;
        View layout = LayoutInflater.from(context).inflate(LayoutRes.h0, this, true);

        coverView = (ImageView) layout.findViewById(IdRes2.H4);
        titleView = (TextView) layout.findViewById(IdRes2.J4);

        // linkUrl and contextWrapper are read at tap time, so a tap needs both attach and bindData
        // first. Any exception, such as a NullPointerException from a null contextWrapper, is
        // swallowed and nothing opens.
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Uri uri = new FlutterHost(context)
                            .setPage("webview")
                            .putString("open_url", linkUrl)
                            .putLong("game_ID", contextWrapper.gameId)
                            .build();
                    Router.open(context, uri);
                    MomentEventReporter.reportEvent23405();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void attach(Activity activity, MessageDispatcher ipresenter, ContextWrapper contextWrapper) {
        super.attach(activity, ipresenter, contextWrapper);
        // 初始化消息监听
        this.initMessageHandler(ipresenter);
    }

    /**
     * Stores the dispatcher in the inherited presenter field, then registers through a callback
     * registry built on it.
     */
    protected void initMessageHandler(MessageDispatcher presenter) {
        this.presenter = presenter;
        messageHandler = new MsgCallbackRegistry(this.presenter);

        messageHandler.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void onMessage(MsgId msgID, Object msgObj) {

    }

    @Override
    public void bindData(FeedItem feedItem) {
        // Requires contentForm to be a FeedCard, or the cast throws ClassCastException.
        FeedCard feedCard = (FeedCard) feedItem.contentForm;

        linkUrl = feedCard.link;

        if (feedCard.image != null && !TextUtils.isEmpty(feedCard.image)) {
            coverView.setVisibility(View.VISIBLE);
            ImageViewLoader.loadWithOptions(
                    feedCard.image,
                    coverView,
                    ImageOptions.placeholderOptions);
        } else {
            // Resource 0 clears any cover left from a previous item before the view is hidden.
            coverView.setImageResource(0);
            coverView.setVisibility(View.GONE);
        }

        if (feedCard.title != null && !TextUtils.isEmpty(feedCard.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(feedCard.title);
        } else {
            // An empty or null title hides the view but leaves its old text in place.
            titleView.setVisibility(View.GONE);
        }
    }
}
