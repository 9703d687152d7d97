/*
 * Creates the clickable and image spans that make up a comment row. The constructor resolves icon
 * sizes, the spacer color and the spacer padding once from resources. Each factory method then
 * builds one span, and the comment, placeholder, user, reply-user and like spans are bound through
 * attach with the shared context, config and dialog helper. Icon URLs are built from prefixes in
 * the config.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;

public class CommentItemFactory {

    private Context context;
    /**
     * Options for the VIP icon span; the constructor sizes them with the VIP icon dimensions.
     */
    private UrlImageSpan.SpanBuilder avatarOptions;
    /**
     * Options for the level icon span; the constructor sizes them with the level icon dimensions.
     */
    private UrlImageSpan.SpanBuilder iconOptions;
    private int color;
    private int padding;
    private FeedCommentConfig config;
    private DialogHelper dialogHelper;

    public CommentItemFactory(Context context, FeedCommentConfig config, DialogHelper dialogHelper) {
        this.context = context;
        this.config = config;
        this.dialogHelper = dialogHelper;
        this.avatarOptions = new UrlImageSpan.SpanBuilder()
                .setDrawableRes(0)
                .setPopup(true)
                .setWidth(this.context.getResources().getDimensionPixelSize(DimenRes.vip_icon_width))
                .setHeight(this.context.getResources().getDimensionPixelSize(DimenRes.vip_icon_height));
        this.iconOptions = new UrlImageSpan.SpanBuilder()
                .setDrawableRes(0)
                .setPopup(true)
                .setWidth(this.context.getResources().getDimensionPixelSize(DimenRes.level_icon_width))
                .setHeight(this.context.getResources().getDimensionPixelSize(DimenRes.level_icon_height));
        this.color = ContextCompat.getColor(this.context, ColorRes.spacer_color);
        this.padding = this.context.getResources().getDimensionPixelSize(DimenRes.spacer_padding);
    }

    /**
     * Binding here gives every CommentViewData the same context, config and dialog helper.
     * Skipping it would leave the span unbound.
     */
    private void attach(CommentViewData cvd) {
        cvd.bind(context, config, dialogHelper);
    }

    //评论
    public NoOpClickSpan createComment(CommentItem ci) {
        CommentViewData cvd = new CommentViewData(ci, 2);
        attach(cvd);
        return cvd;
    }

    /**
     * self picks the comment author and false picks the replied-to user. With prefix P and level
     * 5, the URL is "P5.png". An empty prefix gives an empty URL, so no remote icon is named.
     */
    public UrlImageSpan buildLevelIcon(CommentItem item, boolean self) {
        UserInfo ui = self ? item.user : item.replyUser;
        String url = TextUtils.isEmpty(config.levelUrlPrefix) ? "" : (config.levelUrlPrefix + ui.level + ".png");
        // The span uses the application context from AppContext, not the context passed to this
        // factory.
        return new UrlImageSpan(AppContext.getInstance().getContext(), url, "", iconOptions);
    }

    public NoOpClickSpan createPlaceholder() {
        CommentViewData cvd  = new CommentViewData(3);
        attach(cvd);
        return cvd;
    }

    public ProfileLinkSpan createFooter(long userId) {
        ProfileLinkSpan item = new ProfileLinkSpan();
        // A null config counts as enabled, so the footer still works without configuration.
        item.init(context, config == null || config.isEnabled, userId);
        return item;
    }

    public ClubLinkSpan createSpacer() {
        ClubLinkSpan spacer = new ClubLinkSpan(color, padding);
        spacer.bind(context, config);
        return spacer;
    }

    //回复
    public NoOpClickSpan createReplyUser(CommentItem ci) {
        UserInfo ui = ci.replyUser;
        CommentViewData cvd = new CommentViewData(ui.userId, ui.color, ui.jumpType, 1, 2);
        attach(cvd);
        return cvd;
    }

    //话题
    public TopicClickableSpan createTopic(TopicItem item) {
        TopicClickableSpan topicItemView = new TopicClickableSpan(item);
        topicItemView.bind(context, config);
        return topicItemView;
    }

    public NoOpClickSpan createUser(CommentItem ci) {
        UserInfo ui = ci.user;
        CommentViewData cvd = new CommentViewData(ui.userId, ui.color, ui.jumpType, 1, 2);
        attach(cvd);
        return cvd;
    }

    /**
     * Unlike the user spans, a like passes no color and 1 instead of 2 as the last argument.
     */
    public NoOpClickSpan createLike(LikeItem item) {
        CommentViewData cvd = new CommentViewData(item.userId, null, item.jumpType, 1, 1);
        attach(cvd);
        return cvd;
    }

    /**
     * vipTips goes in as the span's second argument. The icon URL joins the config's vid prefix
     * with the chosen user's vidUrl, and an empty prefix gives an empty URL.
     */
    public UrlImageSpan buildVipIcon(CommentItem item, boolean self) {
        UserInfo ui = self ? item.user : item.replyUser;
        String url = ui.vipTips;
        String unionVidUrl = self ? item.user.vidUrl : item.replyUser.vidUrl;
        String vipIconUrl = TextUtils.isEmpty(config.vidUrlPrefix) ? "" : (config.vidUrlPrefix + unionVidUrl);
        return new UrlImageSpan(AppContext.getInstance().getContext(), vipIconUrl, url, this.avatarOptions);
    }
}
