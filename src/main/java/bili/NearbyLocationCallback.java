/*
 * Receives the fix requested by NearbyShareListener and hides that listener's progress dialog on
 * both outcomes. On success it sends the position as a location message through the listener's
 * presenter, identities and scene type.
 */
package bili;

import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class NearbyLocationCallback implements LocationHelper.Callback {
    final NearbyShareListener outer;

    NearbyLocationCallback(NearbyShareListener outer) {
        this.outer = outer;
    }

    @Override
    public void onFailed() {
        this.outer.activity.hideProgress();
        TGTToast.showToast("定位失败，请稍后重试");
    }

    @Override
    public void onLocated(double latitude, double longitude) {
        this.outer.activity.hideProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            // Coordinates are stored as strings under latitude and longitude; a JSONException is
            // only printed.
            jsonObject.put("latitude", "" + latitude);
            jsonObject.put("longitude", "" + longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Link type 8 and buildMessage type 8 give a location message. checkSendable only tests
        // text, so this one is never refused.
        EmojiLink link = new EmojiLink(8, 0, 2, jsonObject.toString());
        List<EmojiLink> emojiLinkList = new ArrayList<>();
        emojiLinkList.add(link);

        PendingMessage pendingMessage = this.outer.presenter.buildMessage("", emojiLinkList, 8, null, null);
        if (pendingMessage != null) {
            this.outer.presenter.sendMessageWithRole(pendingMessage, this.outer.appContact, this.outer.role, this.outer.peerContact, this.outer.groupContact, this.outer.sceneType);
        }
    }
}
