/*
 * Applies a successful friend-request response on the UI thread. It writes the outcome into the
 * message's payload, stores the message, replaces its list entry, records the friendship when the
 * request was approved, and starts the row's result animation.
 */
package com.tencent.gamehelper.ui.session.sysmsg;

import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApplyResultTask implements Runnable {
    final RequestCallback callback;
    ApplyResultTask(RequestCallback c) {
        callback = c;
    }
    @Override
    public void run() {
        // Without a parsable payload, nothing is stored and no animation runs.
        JSONObject jsonObject =  callback.activity.parseEmojiLinks(callback.info.f_emojiLinks);
        if (null == jsonObject) {
            return;
        }
        try {
            jsonObject.put("result", callback.approved ? 1 : 0);
            // stype is written as the string "3". optInt in getItemViewType coerces it to 3, which
            // selects the request layout, so the row keeps showing the icon chosen by result: 1
            // agreed, 0 refused.
            jsonObject.put("stype", "3");
            // Written back in the list form that MessageTypeActivity reads: element 3 of the first
            // inner array.
            JSONArray links = new JSONArray(callback.info.f_emojiLinks);
            links.getJSONArray(0).put(3, jsonObject.toString());
            callback.info.f_emojiLinks = links.toString();
            callback.info.f_requestId = "" + callback.tag.requestId;
            MsgStorage.getInstance().update(callback.info);
            callback.activity.msgInfos.set(callback.tag.position, callback.info);
            if (callback.approved) {
                RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(callback.info.f_toRoleId, callback.info.f_fromRoleId);
                // When no friendship exists for the pair, a new one is created with the sender as
                // the friend role and the receiver as its owner.
                if (friendShip == null) {
                    friendShip = new RoleFriendShip();
                    friendShip.f_roleId = callback.info.f_fromRoleId;
                    friendShip.f_belongToRoleId = callback.info.f_toRoleId;
                }
                friendShip.f_type = 0;
                RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The animation runs even if the JSON update failed partway.
        callback.activity.onRequestHandled(callback.view, callback.approved);
    }
}
