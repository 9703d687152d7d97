/*
 * Builds share data for an information item and opens a share dialog, with small helpers for read
 * reporting and date display. buildShareProps formats a share URL from the current game, channel
 * and app ids, fills an extras Bundle, and calls putInfoDetailParams to add a JSON "momentButton"
 * entry. showShareDialog passes that result to a ShareDialog, tags the action source and reports
 * the page open.
 */
package bili;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.view.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationShareHelper {

    /**
     * Returns null when context is null; otherwise the share target ids and the image list depend
     * on specialTopic.
     */
    public static ShareProps buildShareProps(Context context, long infoId, String title, boolean isRedirect, boolean isVideo, int isNew, int commentAmount,
                                              String content, String desc, String cover, boolean specialTopic, int sourcePage, int targetId,
                                              String targetDomain, int eventId, int modId) {
        if (context == null) {
            return null;
        }
        ShareProps props = new ShareProps();
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to 0 when no game is current, so the URL still formats.
        int platformId = item != null ? item.f_gameId : 0;
        String channetId = GameToolsManager.getInstance().getOriginalChannel();
        int appId = GameToolsManager.getInstance().getGameId();
        String type = EnvUtil.isDebug() ? "test" : "formal";
        // Format arguments in order: infoId, appId, channel, platformId, then "test" or "formal"
        // from the debug flag.
        String shareUrl = context.getString(StringIds.info_share_url, infoId, appId, channetId, platformId, type);
        Bundle exBundle = new Bundle();
        exBundle.putInt("commentAmount", commentAmount);
        exBundle.putInt("eventId", eventId);
        exBundle.putInt("modId", modId);
        exBundle.putString("targetId", title);
        exBundle.putString("domain", targetDomain);
        exBundle.putInt("source", targetId);
        exBundle.putLong("infoId", infoId);
        exBundle.putBoolean("isRedirect", isRedirect);
        exBundle.putInt("isNew", isNew);
        // targetId, isNew and sourcePage are autoboxed, so from this caller only targetDomain can
        // reach putInfoDetailParams as null.
        putInfoDetailParams(exBundle, isVideo, infoId, targetId, targetDomain, isNew, sourcePage);
        if (!specialTopic) {
            int[] ids = new int[]{8, 5, 1, 2, 3, 4, 10};
            ArrayList<String> imgs = new ArrayList<>();
            // Only the first comma-separated cover is kept: "a.jpg,b.jpg" gives ["a.jpg"]; an
            // empty or null cover leaves the list empty.
            if (!TextUtils.isEmpty(cover)) {
                String coverList[] = cover.split(",");
                imgs.add(coverList[0]);
            }
            props.setWebParams(ids, content, desc, shareUrl, imgs, exBundle);
        } else {
            // Special topics get two target ids, and the cover is added whole, unsplit, even when
            // it is empty or null.
            int[] ids = new int[]{8, 5};
            ArrayList<String> imgs = new ArrayList<>(1);
            imgs.add(cover);
            props.setWebParams(ids, content, desc, shareUrl, imgs, exBundle);
        }
        return props;
    }

    /**
     * The nested param object always has iInfoId and adds commentSource, commentDomain, isNew and
     * iInfoPos only for non-null arguments; it is stored as a string inside the outer object, so
     * readers must parse it twice.
     */
    public static void putInfoDetailParams(Bundle params, boolean isVideo, long infoId,
                                           Integer source, String domain, Integer isNew, Integer pageIndex) {
        params.putBoolean("isVideo", isVideo);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("iInfoId", infoId);
            if (source != null) {
                paramObject.put("commentSource", source.intValue());
            }
            if (domain != null) {
                paramObject.put("commentDomain", domain);
            }
            if (isNew != null) {
                paramObject.put("isNew", isNew.intValue());
            }
            if (pageIndex != null) {
                paramObject.put("iInfoPos", pageIndex.intValue());
            }

            jsonObject.put("type", 10005);
            jsonObject.put("param", paramObject.toString());
            jsonObject.put("uri", "com.tencent.gamehelper.ui.information.InformationDetailActivity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putString("momentButton", jsonObject.toString());
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into "MM-dd" through DateUtil; null or unparseable
     * input is caught and yields an empty string.
     */
    public static String formatDate(String sDate) {
        String result = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sDateFormat.parse(sDate);
            sDateFormat = new SimpleDateFormat("MM-dd");
            result = DateUtil.format(date.getTime(), sDateFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the view update in the background and returns at once, without a result.
     */
    public static void postInfoRead(long infoId) {
        UpdateInfoViewScene updateInfoViewScene = new UpdateInfoViewScene(infoId);
        SceneCenter.getInstance().sendInBackground(updateInfoViewScene);
    }

    public static void showShareDialog(Context context, long infoId, String title, String from, String linkId, boolean isRedirect, boolean isVideo,
                                       int isNew, int commentAmount, String content, String desc, boolean specialTopic, int sourcePage, int targetId,
                                       String targetDomain, int eventId, int modId) {
        // Arguments shift here: linkId fills the title slot, and title, content and desc fill the
        // content, desc and cover slots.
        ShareProps props = buildShareProps(context, infoId, linkId, isRedirect, isVideo, isNew, commentAmount, title, content, desc, specialTopic, sourcePage, targetId, targetDomain, eventId, modId);
        ShareDialog shareDialog = new ShareDialog(context);
        if (props.extras == null) {
            props.extras = new Bundle();
        }
        props.extras.putString("SHARE_ACTION_SOURSE", from);
        shareDialog.setWebShareParams(props.ids, props.title, props.desc, props.url, props.urls, props.extras);
        shareDialog.setShareCallback(new ShareUIListener());
        shareDialog.setInfoId(infoId);
        shareDialog.show();
        // Only special topics send the share report, with type 5; the page-open report below runs
        // on every call.
        if (specialTopic) {
            reportShare(5, infoId);
        }
        Bundle extra = new Bundle();
        extra.putLong("iInfoId", infoId);
        InfoEventReporter.reportWebPageOpen(props.url, props.title, props.desc, extra);
    }

    private static void reportShare(int shareType, long infoId) {
        // An infoId of -1 skips the report entirely.
        if (infoId != -1) {
            Properties properties = StatReporter.newProperties("540");
            properties.put("infoId", infoId);
            properties.put("shareType", shareType);
            Analytics.report(
                GameToolsManager.getInstance().getContext(), "22605", properties);
        }
    }
}
