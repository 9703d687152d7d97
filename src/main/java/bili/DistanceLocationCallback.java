package bili;

import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class DistanceLocationCallback implements LocationHelper.Callback {
    final DistanceShareListener outer;

    DistanceLocationCallback(DistanceShareListener outer) {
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
            jsonObject.put("latitude", "" + latitude);
            jsonObject.put("longitude", "" + longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Coordinates are stored as strings. The link and the build type are both 8, which gives
        // msgType 8.
        EmojiLink link = new EmojiLink(8, 0, 2, jsonObject.toString());
        List<EmojiLink> emojiLinkList = new ArrayList<>();
        emojiLinkList.add(link);

        PendingMessage pendingMessage = this.outer.presenter.buildMessage("", emojiLinkList, 8, null, null);
        if (pendingMessage != null) {
            // The location goes through the role route with the friendship given to the listener.
            this.outer.presenter.sendRoleMessage(pendingMessage, this.outer.role, this.outer.ship, this.outer.contact);
        }
    }
}
