/*
 * Registers one share handler per numeric key in a shared push-handler registry, each pairing an
 * icon and a label with two callbacks: shareUrls for image URL lists and shareInfo for link-style
 * payloads. The callbacks route into share utility methods. After a link share, the handlers for
 * keys 1 to 8 and 10 record statistics through reportShareStat, which reports a share event only
 * when the extras carry an info id and then always chains into reportShareAction. Labels are read
 * from the given Context's resources at registration time.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.ui.chat.openblack.ShareBattleRoomActivity;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Properties;

public class ShareActions {

    /**
     * Registers keys 1 to 11 once each, in the order 1 to 5, 9, 6, 7, 8, 10, 11. The key-2 handler
     * keeps the context for string lookups at share time.
     */
    public static void registerShareActions(final Context context) {
        PushHandlerRegistry.getInstance().setHandler(1, new PushHandler(
                R.drawable.share_icon_item_wx_session, context
                .getResources().getString(R.string.share_wx_session_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                // Only single-image lists go to this target; a longer list shows the shared toast
                // and returns without sharing.
                if (!notification.isSingleUrl()) {
                    showMultiImageUnsupported();
                    return;
                }
                ShareUtil.getInstance().shareImageToWxSessionWithListener(notification.getFirstUrl(),
                        urlLoadListener);
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                // The suffix is appended as plain text, so a link such as page?id=5 becomes
                // page?id=5&to=1 when isOpenZT is set.
                String url = isOpenZT ? notification.linkUrl + "&to=1" : notification.linkUrl;
                ShareUtil.getInstance().shareWebpageToWxSession(notification.title, notification.subtitle
                        , url
                        , notification.getFirstImage(), urlLoadListener);
                // The stat type passed here matches this handler's registry key, as it does in
                // every reporting handler below.
                reportShareStat(notification, 1);
            }
        }));
        PushHandlerRegistry.getInstance().setHandler(2, new PushHandler(
                R.drawable.share_icon_item_wx_timeline, context
                .getResources().getString(R.string.share_wx_timeline_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                if (!notification.isSingleUrl()) {
                    showMultiImageUnsupported();
                    return;
                }
                ShareUtil.getInstance().shareImageToWxTimelineWithListener(notification.getFirstUrl(),
                        urlLoadListener);
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                String url = isOpenZT ? notification.linkUrl + "&to=1" : notification.linkUrl;
                String title = notification.title;
                if (notification.extras != null) {
                    // A QR-code share replaces the title with a formatted string built from the
                    // app name. Without extras or without that flag, the payload's own title is
                    // used.
                    if (notification.extras.getBoolean("isQRCodeShare")) {
                        String appName = context.getString(R.string.app_name_main);
                        title = context.getString(R.string.share_wx_timeline_qrcode_title, appName);
                    }
                }
                // The fifth argument is the showDIY extra when that key exists and 0 otherwise,
                // including when extras are null.
                if(notification.extras != null) {
                    if(notification.extras.containsKey("showDIY")){
                        ShareUtil.getInstance().shareWebpageToWxTimeline(title, notification.subtitle
                                , url
                                , notification.getFirstImage()
                                ,notification.extras.getInt("showDIY"), urlLoadListener);
                    }else{
                        ShareUtil.getInstance().shareWebpageToWxTimeline(title, notification.subtitle
                                , url
                                , notification.getFirstImage(), 0, urlLoadListener);
                    }
                }else{
                    ShareUtil.getInstance().shareWebpageToWxTimeline(title, notification.subtitle
                            , url
                            , notification.getFirstImage(), 0, urlLoadListener);
                }
                reportShareStat(notification, 2);
            }
        }));
        PushHandlerRegistry.getInstance().setHandler(3, new PushHandler(
                R.drawable.share_icon_item_qq, context.getResources()
                .getString(R.string.share_qq_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                // QQ targets need a live Activity. With none, the call is dropped silently before
                // the multi-image check can show its toast.
                if (activity == null) {
                    return;
                }
                if (!notification.isSingleUrl()) {
                    showMultiImageUnsupported();
                    return;
                }

                ShareUtil.getInstance().shareImageToQQ(activity, notification.getFirstUrl(), urlLoadListener);
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                String url = isOpenZT ? notification.linkUrl + "&to=1" : notification.linkUrl;
                ShareUtil.getInstance().shareLinkToQQ(activity, notification.title, notification.subtitle
                        , url
                        , notification.getFirstImage(), urlLoadListener);
                reportShareStat(notification, 3);
            }
        }));
        PushHandlerRegistry.getInstance().setHandler(4, new PushHandler(
                R.drawable.share_icon_item_qzone, context.getResources()
                .getString(R.string.share_qzone_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                if (!notification.isSingleUrl()) {
                    showMultiImageUnsupported();
                    return;
                }

                ShareUtil.getInstance().shareImageToQZone(activity, notification.getFirstUrl(), urlLoadListener);
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                String url = isOpenZT ? notification.linkUrl + "&to=1" : notification.linkUrl;
                // QZone link shares pass the whole imageUrls field, not only the first image as
                // the other link handlers do.
                ShareUtil.getInstance().shareLinkToQZone(activity, notification.title
                        , notification.subtitle, url
                        , notification.imageUrls, urlLoadListener);
                reportShareStat(notification, 4);
            }
        }));
        PushHandlerRegistry.getInstance().setHandler(5, new PushHandler(
                R.drawable.share_icon_item_wx_friends_community, context
                .getResources().getString(R.string.share_friends_type5_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                if (!notification.isSingleUrl()) {
                    showMultiImageUnsupported();
                    return;
                }

                // The friends-type handlers pass the raw extras and an id from getShareId along
                // with the single URL.
                ShareUtil.getInstance().shareToFriendsType5(activity
                        , notification.getFirstUrl()
                        , notification.extras
                        , getShareId(notification)
                        , urlLoadListener);
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                // Keys 5, 6 and 7 append "&to=0", while keys 1 to 4 append "&to=1".
                String url = isOpenZT ? notification.linkUrl + "&to=0" : notification.linkUrl;
                ShareUtil.getInstance().shareLinkToFriendsType5(activity
                        , notification.title
                        , notification.subtitle
                        , url
                        , notification.getFirstImage()
                        , notification.extras
                        , getShareId(notification)
                        , urlLoadListener);
                reportShareStat(notification, 5);
            }
        }));
        // Key 9 reuses the key-5 icon and label. Its image callback is empty, and its link
        // callback opens the battle-room activity and reports no statistics.
        PushHandlerRegistry.getInstance().setHandler(9, new PushHandler(
                R.drawable.share_icon_item_wx_friends_community, context
                .getResources().getString(R.string.share_friends_type5_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                Bundle extras = notification.extras;
                // With null extras nothing is started. When the group id key is absent,
                // Bundle.getLong yields 0 and the activity still opens.
                if (extras != null) {
                    Intent intent = new Intent(activity, ShareBattleRoomActivity.class);
                    intent.putExtra("CHAT_OPEN_BLACK_GROUP_ID", notification.extras.getLong("CHAT_OPEN_BLACK_GROUP_ID"));
                    activity.startActivity(intent);
                }
            }
        }));
        PushHandlerRegistry.getInstance().setHandler(6, new PushHandler(
                R.drawable.share_icon_item_wx_friends_community, context
                .getResources().getString(R.string.share_friends_type6_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                if (!notification.isSingleUrl()) {
                    showMultiImageUnsupported();
                    return;
                }

                // Same flow as key 5 but through the type-6 share call, with the same single-image
                // rule.
                ShareUtil.getInstance().shareToFriendsType6(activity
                        , notification.getFirstUrl()
                        , notification.extras
                        , getShareId(notification)
                        , urlLoadListener);
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                String url = isOpenZT ? notification.linkUrl + "&to=0" : notification.linkUrl;
                ShareUtil.getInstance().shareLinkToFriendsType6(activity
                        , notification.title
                        , notification.subtitle
                        , url
                        , notification.getFirstImage()
                        , notification.extras
                        , getShareId(notification)
                        , urlLoadListener);
                reportShareStat(notification, 6);
            }
        }));
        PushHandlerRegistry.getInstance().setHandler(7, new PushHandler(
                R.drawable.share_icon_item_friends_type7, context
                .getResources().getString(R.string.share_friends_type7_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                if (!notification.isSingleUrl()) {
                    showMultiImageUnsupported();
                    return;
                }

                // Same flow as keys 5 and 6 but through the type-7 share call.
                ShareUtil.getInstance().shareToFriendsType7(activity
                        , notification.getFirstUrl()
                        , notification.extras
                        , getShareId(notification)
                        , urlLoadListener);
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                String url = isOpenZT ? notification.linkUrl + "&to=0" : notification.linkUrl;
                ShareUtil.getInstance().shareLinkToFriendsType7(activity
                        , notification.title
                        , notification.subtitle
                        , url
                        , notification.getFirstImage()
                        , notification.extras
                        , getShareId(notification)
                        , urlLoadListener);
                reportShareStat(notification, 7);
            }
        }));
        PushHandlerRegistry.getInstance().setHandler(8, new PushHandler(
                R.drawable.share_icon_item_wx_moments, context
                .getResources().getString(R.string.share_moment_type_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                // Moment sharing takes the full URL list, so unlike the other image handlers it
                // has no single-image check.
                ShareUtil.getInstance().shareMomentImagesDefault(activity
                        , notification.getUrls()
                        , notification.extras
                        , urlLoadListener);
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }

                // Moment link shares take only the title, the first image and the extras; no link
                // URL is passed and isOpenZT has no effect.
                ShareUtil.getInstance().shareToMoment(activity, notification.title
                        , notification.getFirstImage()
                        , notification.extras
                        , urlLoadListener);
                reportShareStat(notification, 8);
            }

        }));
        PushHandlerRegistry.getInstance().setHandler(10, new PushHandler(
                R.drawable.share_icon_item_weibo, context.getResources()
                .getString(R.string.share_weibo_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }

                // Weibo image sharing takes only the first URL with no size check and is given no
                // listener.
                ShareUtil.getInstance().shareImageToWeibo(activity, notification.getFirstUrl());
            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {
                if (activity == null) {
                    return;
                }
                boolean isQRCodeShare = false;
                // For a QR-code share, the payload's title field is overwritten with its subtitle.
                // The change persists on the passed object, so the title and subtitle sent below
                // are equal.
                if (notification.extras != null) {
                    if (notification.extras.getBoolean("isQRCodeShare")) {
                        isQRCodeShare = notification.extras.getBoolean("isQRCodeShare");
                        notification.title = notification.subtitle;
                    }
                }
                // The link is passed unchanged, so isOpenZT has no effect for this target.
                ShareUtil.getInstance().shareLinkToWeibo(activity, notification.title, notification.subtitle
                        , notification.linkUrl
                        , notification.getFirstImage()
                        , isQRCodeShare);
                reportShareStat(notification, 10);
            }
        }));
        // Both callbacks are empty, so key 11 contributes only an icon and a label.
        PushHandlerRegistry.getInstance().setHandler(11, new PushHandler(
                R.drawable.share_icon_item_copy, context.getResources()
                .getString(R.string.share_copy_text), new ShareHandler() {
            @Override
            protected void shareUrls(Activity activity, UrlList notification,
                                     ConnectionCallback urlLoadListener) {

            }

            @Override
            protected void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                     ConnectionCallback urlLoadListener) {

            }
        }));
    }

    /**
     * Reports a share event only when the extras carry an info id; -1 doubles as the absent
     * marker. For example, __infoId 42 with type 3 reports infoId 42 and shareType 3 under event
     * 22605. reportShareAction runs in every case.
     */
    private static void reportShareStat(PushMessage imageInfo, int shareType) {
        long id = -1;
        if (imageInfo.extras != null) {
            if (imageInfo.extras.containsKey("__infoId")) {
                id = imageInfo.extras.getLong("__infoId");
            }
        }
        if (id != -1) {
            Properties properties = StatisticsReporter.buildCommonProperties("540");
            properties.put("infoId", id);
            properties.put("shareType", shareType);
            Analytics.reportEvent(GameToolsManager.getInstance().getContext(),
                    "22605", properties);
        }
        reportShareAction(imageInfo, shareType);
    }

    private static void reportShareAction(PushMessage imageInfo, int shareType) {
        // Missing keys leave empty strings, and stored nulls are mapped back to empty strings.
        // This is needed because Properties, as a Hashtable, throws on null values.
        String action = "";
        String id = "";
        if (imageInfo.extras != null) {
            if (imageInfo.extras.containsKey("SHARE_ACTION_SOURSE")) {
                action = imageInfo.extras.getString("SHARE_ACTION_SOURSE");
            }
            if (imageInfo.extras.containsKey("MODULE_ID")) {
                id = imageInfo.extras.getString("MODULE_ID");
            }
        }
        Properties properties = new Properties();
        properties.put("action", action == null ? "" : action);
        properties.put("id", id == null ? "" : id);
        properties.put("shareType", shareType);
        StatReporter.track("540", "22604", properties);
    }

    /**
     * Shared by the image handlers that reject lists holding more than one URL.
     */
    private static void showMultiImageUnsupported() {
        TGTToast.showToast("不支持多张图片分享!");
    }

}
