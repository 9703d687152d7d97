/*
 * Routes incoming notification messages by type, merges grouped remind messages into one combined
 * chat message, and converts between message records, their emoji-link JSON and short display
 * texts. dispatchRemindMsg hands type 40 to mergeRemindMsg. mergeRemindMsg stores a RemindMsg row,
 * reads back every row of the same group, remind type and game, fills the "{select$n}" and
 * "{count$n}" placeholders of the merge rule's text, rewrites the message's link JSON and posts
 * ON_REMIND_MSG_RECEIVE. The emoji-link string is a JSON array whose first element is itself an
 * array of type, subtype, length, a JSON text and an optional fifth extra entry. getLinkJson,
 * parseEmojiLink, updateEmojiLinks and buildEmojiLinkString all read or write that layout.
 */
package bili;

import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RemindMsg;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RemindMsgStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgFilter {

    /**
     * Returns true only for type 40 when mergeRemindMsg reports a merge or a duplicate. The other
     * handled types only trigger side effects (a background scene, events, a UI callback) and
     * return false, as do unknown types and a null message.
     */
    public static boolean dispatchRemindMsg(final MsgInfo msgInfo, JSONObject data, int gameId) {
        if (msgInfo == null) return false;
        switch (msgInfo.f_type) {
            // The circle list is refreshed only when the link's param has ticketType
            // "approveAdminReceipt" or "approveReceipt", compared ignoring case; any other ticket
            // type, or a missing link or param, does nothing.
            case 54: {
                JSONObject linkJson = MsgInfo.getLink12JSONObject(msgInfo);
                if (linkJson != null) {
                    JSONObject json = linkJson.optJSONObject("param");
                    if (json != null) {
                        String ticketType = json.optString("ticketType", "");
                        if ("approveAdminReceipt".equalsIgnoreCase(ticketType) || "approveReceipt".equalsIgnoreCase(ticketType)) {
                            SceneCenter.getInstance().sendInBackground(new MyCircleListScene());
                        }
                    }
                }
            }
            break;
            case 40: {
                return mergeRemindMsg(msgInfo, data, gameId);
            }
            case 48:
                // 收到加入大厅的邀请
                EventCenter.getInstance().postEventWithData(EventId.ON_REGION_RECEIVE_INVITATION, msgInfo);
                break;
            case 49:
                // 同意加入大厅邀请
                EventCenter.getInstance().postEventWithData(EventId.ON_REGION_AGREED_INVITATION, msgInfo);
                UiThreadExecutor.prepare();
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ServiceLocator.getMessageCallback().onMessage(msgInfo);
                    }
                });
                break;
            case 50:
                // 收到战报推荐邀请
                EventCenter.getInstance().postEventWithData(EventId.ON_BATTLE_RECOMMEND_INVITE, msgInfo);
                break;
            case 51:
                // 战报自动匹配
                EventCenter.getInstance().postEventWithData(EventId.ON_BATTLE_AUTO_MATCH, msgInfo);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Synchronized on the class, so only one merge at a time runs the
     * store-then-search-then-rewrite sequence. Returns true for an already stored server id or a
     * completed merge. It returns false for null data, a null message (getLinkJson then yields
     * null), missing link JSON or param, a missing mergeRule, or an empty search result.
     */
    public static synchronized boolean mergeRemindMsg(MsgInfo msgInfo, JSONObject data, int gameId) {
        // These hold elapsed milliseconds for each phase and are only written to the log on the
        // merge path.
        long totalTime, queExist, addRemind, queList, findSelect, findCount;
        if (data == null) {
            return false;
        }
        totalTime = System.currentTimeMillis();
        // A server id already present in RemindMsgStorage counts as handled: returning true stops
        // a repeated delivery from being stored again or posting a second event.
        if (msgInfo != null && RemindMsgStorage.getInstance().isRemindMsgExist(msgInfo.f_svrId)) {
            return true;
        }
        queExist = System.currentTimeMillis() - totalTime;
        JSONObject emojiLinks = getLinkJson(msgInfo);
        if (emojiLinks == null) return false;
        JSONObject param = emojiLinks.optJSONObject("param");
        if (param == null) return false;
        String remindType = param.optString("remindType");
        JSONObject mergeRule = param.optJSONObject("mergeRule");
        // Without a mergeRule nothing is written to RemindMsgStorage; control falls to the end,
        // which still posts the event with gameId and returns false.
        if (mergeRule != null) {
            JSONArray groupArray = mergeRule.optJSONArray("group"); //分组
            JSONArray countArray = mergeRule.optJSONArray("count"); //统计
            JSONArray selectArray = mergeRule.optJSONArray("select"); //展示数据
            String message = mergeRule.optString("message"); //消息文案
            String content = mergeRule.optString("content"); //IM会话文案
            //分组规则
            StringBuilder stringBuilder = new StringBuilder("");
            // The group key joins the group entries with "_"; for example ["a","b"] becomes "a_b".
            // A missing or empty group gives "", so every ungrouped remind of the same type and
            // game shares that key.
            if (groupArray != null && groupArray.length() > 0) {
                for (int j = 0; j < groupArray.length(); j++) {
                    stringBuilder.append(groupArray.optString(j));
                    if (j < groupArray.length() - 1) {
                        stringBuilder.append("_");
                    }
                }
            }

            //寻找插入
            addRemind = System.currentTimeMillis();
            RemindMsg msg =  new RemindMsg();
            msg.f_group = stringBuilder.toString();
            msg.f_message = message;
            msg.f_cotent = content;
            msg.f_json = param.toString();
            msg.f_svrId = msgInfo.f_svrId;
            msg.f_remindType = remindType;
            msg.f_gameId = gameId;
            msg.f_singleEvent = param.optString("event");
            msg.f_combineEvent = mergeRule.optString("event");
            msg.f_messageType = data.optString("messageType");
            // The new row is stored before the search, so the search can count this message
            // together with the earlier reminds of its group.
            RemindMsgStorage.getInstance().addOrUpdate(msg);
            addRemind = System.currentTimeMillis() - addRemind;
            long countE = System.currentTimeMillis();
            // allCount and its timing only feed the log line.
            int allCount = RemindMsgStorage.getInstance().getCount();
            countE = System.currentTimeMillis() - countE;
            //寻找属于的分组
            queList = System.currentTimeMillis();
            List<RemindMsg> list = RemindMsgStorage.getInstance().search(stringBuilder.toString(), remindType, 0, gameId);
            queList = System.currentTimeMillis() - queList;
            //寻找插入end
            if (list != null && list.size() >= 1) {
                //在分组下统计
                int size = list.size();
                //选择
                List<JSONArray> selectLi = new ArrayList<JSONArray>();
                // Each select entry is a pair [field, max], and the i-th pair fills
                // "{select$(i+1)}". Example: [["nick",2]] with the first rows holding nick A, A, B
                // reads only two rows and gives "A". Entries with fewer than two items are
                // skipped, leaving their placeholder in the text.
                if (selectArray != null && selectArray.length() > 0) {
                    for (int i = 0; i < selectArray.length(); i++) {
                        selectLi.add(selectArray.optJSONArray(i));
                    }
                }
                findSelect = System.currentTimeMillis();
                for (int i = 0, len = selectLi.size(); i < len; i++) {
                    JSONArray listJS = selectLi.get(i);
                    if (listJS.length() > 1) {
                        // The try wraps the whole row loop, so one row with unparsable JSON
                        // abandons the replacement for this select entry only.
                        try {
                            String showSelect = listJS.optString(0);
                            int showCount = listJS.optInt(1);
                            List<String> nameli = new ArrayList<String>();
                            for (int j = 0; j < showCount; j++) {
                                if (j < size) {
                                    RemindMsg remindMsg = list.get(j);
                                    JSONObject object = new JSONObject(remindMsg.f_json);
                                    if (object.has(showSelect)) {
                                        String showName = object.optString(showSelect);
                                        if (!nameli.contains(showName)) {
                                            nameli.add(showName);
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                            // Distinct names are joined with "、", in the order the search returned
                            // the rows.
                            String ext = MiscUtils.join(nameli, "、");
                            String key = "{select$" + (i+1) + "}";
                            message = message.replace(key, ext);
                            content = content.replace(key, ext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                findSelect = System.currentTimeMillis() - findSelect;
                //统计
                List<String> countLi = new ArrayList<String>();
                // Each count entry names a field; "{count$n}" becomes the number of distinct
                // values of that field across all rows of the group. Example: rows with uid 1, 1,
                // 2 give "2".
                if (countArray != null && countArray.length() > 0) {
                    for (int j = 0; j < countArray.length(); j++) {
                        countLi.add(countArray.optString(j));
                    }
                }
                findCount = System.currentTimeMillis();
                for (int i = 0, len = countLi.size(); i < len; i++) {
                    String key = countLi.get(i);
                    List<String> items = new ArrayList<String>();
                    for (int j = 0; j < size; j++) {
                        try {
                            RemindMsg msg1 = list.get(j);
                            JSONObject total = new JSONObject(msg1.f_json);
                            // optString yields "" for a missing field, so every row lacking it
                            // adds the single value "" to the distinct count. A row that fails to
                            // parse is skipped without stopping the other rows.
                            String value = "" + total.optString(key);
                            if (!items.contains(value)) {
                                items.add(value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String sch = "{count$"+(i + 1)+"}";
                    message = message.replace(sch, "" + items.size());
                    content = content.replace(sch, "" + items.size());
                }
                //统计end
                findCount = System.currentTimeMillis() - findCount;

                // The filled message becomes the visible content. The session text and the
                // isLocalCombineMsg flag are written into the link JSON, where updateEmojiLinks
                // stores them as strings, so the flag becomes "true".
                msgInfo.f_content = message;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("content", content);
                map.put("isLocalCombineMsg", true);
                msgInfo.f_emojiLinks = updateEmojiLinks(emojiLinks, msgInfo.f_emojiLinks, map);
                //查找是否有之前的分组
                List<MsgInfo> findList = MsgStorage.getInstance().rawQueryItemList("SELECT M.* FROM  (SELECT f_svrId FROM RemindMsg WHERE f_group = ? AND f_remindType = ? AND f_read = ?) R INNER JOIN MsgInfo M ON M.f_svrId = R.f_svrId", new String[] {stringBuilder+"", remindType+"", "0"});
                if (findList != null && findList.size() > 0) {
                    int exLen = findList.size();
                    int index = exLen - 1;
                    // The merged message takes the server id of the last row found, and every
                    // other found row is deleted, which leaves one message standing for the group.
                    msgInfo.f_svrId = findList.get(index).f_svrId;
                    if (findList.size() > 1) {
                        findList.remove(index);
                        MsgStorage.getInstance().delList(findList);
                    }
                }
                // A filtered message is not saved, but the receive event below is still posted and
                // true is still returned.
                if (!filterMsg(msgInfo)) {
                    MsgStorage.getInstance().addOrUpdate(msgInfo);
                } else {
                    Log.d("MSG_TEST", "ChatUtils msg filter success:" + remindType);
                }

                try {
                    // The caller's data object is changed to carry gameId before it is posted; a
                    // failing put is only logged.
                    data.put("gameId", gameId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventCenter.getInstance().postEventWithData(EventId.ON_REMIND_MSG_RECEIVE, data);
                TLog.i("devuser", "queExist " + queExist + " | addRemind "+ addRemind+" | queList "+queList+" | findSelect "+findSelect+" | findCount "+findCount+" | totalTime "+(System.currentTimeMillis() - totalTime)+" | totalMsg "+size+" | allC-T "+allCount+"-"+countE+" | ");
                return true;
            }
        }
        // This is the path for messages that were not merged: the event still goes out and false
        // tells the caller no merge happened.
        try {
            data.put("gameId", gameId);
            TLog.i("devuser", "new RemindAdd++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().postEventWithData(EventId.ON_REMIND_MSG_RECEIVE, data);
        return false;
    }

    /**
     * Returns true only when platformId is 1001, f_nickNameClickDesc is "addFriendRemind" or
     * "momentRemind", and the link param's remindType is one of the six listed values. In
     * mergeRemindMsg a true result keeps the message out of MsgStorage.
     */
    public static boolean filterMsg(MsgInfo msgInfo) {
        if (msgInfo == null
                || GameIdMapping.platformId != 1001) {
            return false;
        }
        if (!"addFriendRemind".equals(msgInfo.f_nickNameClickDesc) && !"momentRemind".equals(msgInfo.f_nickNameClickDesc)) {
            return false;
        }
        JSONObject linkJson = MsgInfo.getLink12JSONObject(msgInfo);
        if (linkJson != null) {
            JSONObject json = linkJson.optJSONObject("param");
            if (json != null) {
                String remindType = json.optString("remindType");
                if (!TextUtils.isEmpty(remindType)) {
                    if ("addFriend".equals(remindType)
                            || "moBeLike".equals(remindType)
                            || "commentBeLike".equals(remindType)
                            || "moBeComment".equals(remindType)
                            || "moBeReply".equals(remindType)
                            || "beAt".equals(remindType)) {
                        // Before reporting the filter, ON_NEED_UPDATE_MSG_NUM is posted so
                        // listeners can recount messages that are never stored.
                        Log.d("MSG_TEST", "msg filter success:" + remindType);
                        EventCenter.getInstance().postEventId(EventId.ON_NEED_UPDATE_MSG_NUM);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Produces a type 7 link whose value is the compressor's JSON. When the image size cannot be
     * read, or the compressor returns null, the value is "".
     */
    public static EmojiLink buildImageEmojiLink(String path) {
        String ext = "";
        int[] size = ImageUtils.getImageSize(path);
        if (size != null) {
            int w, h;
            int angle = 0;
            // Only the 90, 180 and 270 orientations change the angle; other orientations and
            // unreadable EXIF data leave it at 0.
            try {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle = 270;
                        break;
                }
            } catch (Exception ignored) {
                // unreadable EXIF data counts as no rotation
            }
            w = size[0];
            h = size[1];
            // Each side over 450 gets its own factor, and the smaller factor wins so both sides
            // fit. Example: 900x600 gives sw 0.5 and sh 0.75, so scale 0.5 and 450x300.
            float sw = 1, sh = 1;
            if (angle % 180 == 0) {
                if (h > 450) {
                    sh = 450f / h;
                }
                if (w > 450) {
                    sw = 450f / w;
                }
            } else {
                if (h > 450) {
                    sh = 450f / h;
                }
                if (w > 450) {
                    sw = 450f / w;
                }
                // For 90 and 270 degrees the scale is the same as unrotated because it depends on
                // both sides; only the width and height passed to the compressor are swapped, to
                // match the displayed orientation.
                w = size[1];
                h = size[0];
            }
            float scale = Math.min(sw, sh);
            JSONObject object = ImageCompressor.compress(path, w, h, scale);
            if (object != null) ext = object.toString();
        }
        return new EmojiLink(7, 0, 0, ext);
    }

    /**
     * A null or empty map gives value "". If any put throws, the partly built object is dropped
     * and the value stays "".
     */
    public static EmojiLink buildEmojiLink(int type, int subType, int length, Map<String, Object> data) {
        String ext = "";
        if (data != null && data.size() > 0) {
            try {
                JSONObject e = new JSONObject();
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    e.put(entry.getKey(), entry.getValue());
                }
                ext = e.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new EmojiLink(type, subType, length, ext);
    }

    /**
     * Returns the length of the link's text form minus its stored length. Type 1 counts as the two
     * characters "em", types 5 and 16 use the escaped value, and type 17 uses the raw value, where
     * null becomes "null". Any other type gives 0 minus the length; for example type 1 with length
     * 2 gives 0.
     */
    public static int getEmojiLength(EmojiLink emojiLink) {
        String content = "";
        if (emojiLink.type == 1) {
            content = "em";
        } else if (emojiLink.type == 5 || emojiLink.type == 16) {
            content = encodeText(emojiLink.value);
        } else if (emojiLink.type == 17) {
            content = "" + emojiLink.value;
        }
        return content.length() - emojiLink.length;
    }

    /**
     * Reads the first entry's type, subtype, length and value, and sets extra only when the entry
     * has exactly five items. An empty array gives null; a JSON failure is logged and returns
     * whatever was built before it.
     */
    public static EmojiLink parseEmojiLink(MsgInfo msgInfo) {
        if (msgInfo == null) return null;
        EmojiLink emojiLink = null;
        try {
            JSONArray array = new JSONArray(msgInfo.f_emojiLinks);
            if (array.length() > 0) {
                JSONArray item = array.optJSONArray(0);
                int type = (Integer) item.get(0);
                int subType = (Integer)item.get(1);
                int length = (Integer)item.get(2);
                String value = (String)item.opt(3);
                emojiLink = new EmojiLink(type, subType, length, value);
                if (item.length() == 5) {
                    String e = (String)item.opt(4);
                    emojiLink.extra = e;
                    return emojiLink;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return emojiLink;
    }

    /**
     * Parses the fourth item of the first entry as a JSON object. Every exception is caught, so
     * malformed or missing links give null, as do an empty array and a null message.
     */
    public static JSONObject getLinkJson(MsgInfo msgInfo) {
        JSONObject object = null;
        if (msgInfo == null) return object;
        try {
            JSONArray array = new JSONArray(msgInfo.f_emojiLinks);
            if (array.length() > 0) {
                JSONArray json = array.optJSONArray(0);
                String e = json.optString(3);
                object = new JSONObject(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Same layout as getLinkJson, read from a Session; get(3) requires the fourth item to exist,
     * and a missing item ends in the caught JSONException with null returned.
     */
    public static JSONObject getSessionLinkJson(Session se) {
        JSONObject object = null;
        if (se == null) return object;
        try {
            JSONArray array = new JSONArray(se.f_emojiLinks);
            if (array.length() > 0) {
                JSONArray json = array.optJSONArray(0);
                String e = (String)json.get(3);
                object = new JSONObject(e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Type 0 renders text with emoji images sized 18 dp; the listed media types get fixed bracket
     * labels. The other branches prefix "", so null content shows as "null".
     */
    public static CharSequence getDisplayText(MsgInfo msgInfo) {
        if (msgInfo == null) return null;
        CharSequence value = null;
        switch (msgInfo.f_type) {
            case 0:
                int size = DensityUtil.dipToPx(GameToolsManager.getInstance().getContext(), 18.0F);
                value = TextFormatter.format("" + msgInfo.f_content, msgInfo.f_emojiLinks , size, size);
                break;
            case 11:
            case 1:
                value = "[图片]";
                break;
            case 4:
                value = "[我发了一个红包]";
                break;
            case 5:
                value = "[红包领取提示]";
                break;
            case 2:
                value = "[我分享了一个连接]";
                break;
            case 8:
                value = "[看看我们的距离]";
                break;
            case 3:
                value = "" + msgInfo.f_content;
                break;
            default:
                value = "" + msgInfo.f_content;
                break;
        }
        return value;
    }

    public static String encodeText(String value) {
        return ViewUtil.escape(value);
    }

    public static CharSequence getSessionSummary(Session se, int size, int colorId) {
        CharSequence value = null;
        if (se == null) return null;
        switch (se.f_msgType) {
            case 0:
                // Text messages are formatted with the caller's size and colour; red-packet types
                // append the link's "message" and link type 2 appends its "title".
                value = TextFormatter.format(se.f_msgContent, se.f_emojiLinks, size, colorId);
                break;
            case 11:
            case 1:
                value = "[图片]";
                break;
            case 4:
            case 5:
                value = "[红包]";
                JSONObject json = getSessionLinkJson(se);
                if (json != null) {
                    value += json.optString("message", "");
                }
                break;
            case 2:
                value = "[链接]";
                json = getSessionLinkJson(se);
                if (json != null) {
                    value += json.optString("title", "");
                }
                break;
            case 8:
                value = "[看看我们的距离]";
                break;
            case 17:
                value = "[开黑邀请]";
                break;
            case 18:
                value = "[战报]";
                break;
            case 36:
                value = "[我掷了一个骰子]";
                break;
            case 6:
            case 15:
                // These cases return f_msgContent as is, so they can return null, while the
                // default turns null into "null".
                value = se.f_msgContent;
                break;
            case 3:
                value = se.f_msgContent;
                break;
            default:
                value = "" + se.f_msgContent;
                break;
        }
        return value;
    }

    public static String getSummaryText(MsgInfo msgInfo) {
        if (msgInfo == null) return null;
        String value = null;
        switch (msgInfo.f_type) {
            case 0:
                // Only type 0 and link type 2 get special handling; every other type returns its
                // content with "" prefixed, so null content becomes "null".
                value = TextFormatter.formatSummary(msgInfo.f_content, msgInfo.f_emojiLinks);
                break;
            case 2:
                value = "[链接]";
                JSONObject json = getLinkJson(msgInfo);
                if (json != null) {
                    value += json.optString("title", "");
                }
                break;
            case 3:
                value = "" + msgInfo.f_content;
                break;
            default:
                value = "" + msgInfo.f_content;
                break;
        }
        return value;
    }

    /**
     * Builds the single-entry layout [[type, subType, length, jsonText]]. data must not be null
     * because its entries are read without a check; on JSONException the result is "".
     */
    public static String buildEmojiLinkString(int type, int subType, int length, Map<String, Object> data) {
        String ext = "";
        try {
            JSONArray array = new JSONArray();
            JSONArray link = new JSONArray();
            link.put(0, type);
            link.put(1, subType);
            link.put(2, length);

            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            link.put(3, object.toString());
            array.put(0, link);

            ext = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext;
    }

    public static HashMap<String, Integer> parseCountMap(String f_countMap) {
        return ViewUtil.parseCountMap(f_countMap);
    }

    /**
     * When json is null it is read from the first entry's fourth item; with an empty array the
     * input is returned unchanged. Each value is stored through toString, and the object replaces
     * the fourth item. Any failure, including a null value in data or a missing first entry,
     * returns the original string.
     */
    public static String updateEmojiLinks(JSONObject json, String emojiLinks, Map<String, Object> data) {
        try {
            JSONArray array = new JSONArray(emojiLinks);
            if (json == null) {
                if (array.length() <= 0) {
                    return emojiLinks;
                }
                String value = (String)array.optJSONArray(0).get(3);
                json = new JSONObject(value);
            }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                json.put(entry.getKey(), entry.getValue().toString());
            }
            array.optJSONArray(0).put(3, json.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emojiLinks;
    }
}
