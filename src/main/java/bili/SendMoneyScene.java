/*
 * Network scene for "/game/sendmoney" that sends an order for a money message and writes the
 * outcome into the given MsgInfo. The constructor fixes the request from sender role, game, order
 * id and money id. onNetEnd copies reply fields into the message on success, re-sends after a
 * pause on return code -30104, and otherwise marks it failed; the message is then saved unless a
 * branch returns early.
 */
package bili;

import android.widget.Toast;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 红包下单返回
 */
public class SendMoneyScene extends LegacyNetScene {

    private MsgInfo msgInfo;
    private Map<String, Object> requestParams;
    /**
     * Static, so it counts consecutive -30104 retries across every instance; success and final
     * failure reset it.
     */
    private static AtomicInteger retryCount = new AtomicInteger(0);
    private int gameId;
    private boolean deleteOnFailure;

    /**
     * deleteOnFailure deletes the stored message on final failure.
     */
    public SendMoneyScene(MsgInfo msgInfo, int gameId, String orderId, boolean deleteOnFailure, String moneyId) {
        this.msgInfo = msgInfo;
        this.gameId = gameId;
        this.deleteOnFailure = deleteOnFailure;
        this.requestParams = new HashMap<>();
        this.requestParams.put("roleId", Long.valueOf(msgInfo.f_fromRoleId));
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("orderId", orderId);
        this.requestParams.put("moneyId", moneyId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The counter is reset before the data checks, so a success without data still clears it.
        if (result == 0 && returnCode == 0) {
            retryCount.set(0);
            // Returning -1 skips the save at the end.
            if (data == null) {
                return -1;
            }
            JSONObject optJSONObject = data.optJSONObject("data");
            if (optJSONObject == null) {
                return -1;
            }
            this.msgInfo.f_emojiLinks = optJSONObject.optString("links");
            MsgInfo msgInfo = this.msgInfo;
            msgInfo.f_status = 0;
            msgInfo.f_svrId = NumberUtil.getLong(optJSONObject, "messageId");
            this.msgInfo.f_content = optJSONObject.optString("content");
            this.msgInfo.f_style = optJSONObject.optString("style");
            this.msgInfo.f_globalStyle = optJSONObject.optString("globalStyle");
            this.msgInfo.f_extroInfo = optJSONObject.optString("extInfo");
            this.msgInfo.f_createTime = NumberUtil.getLong(optJSONObject, "time");
            // Group id 0 picks the first pair of report codes, any other group the second.
            if (this.msgInfo.f_groupId == 0) {
                ChatEventReporter.reportChatMessage(21408, 501);
            } else {
                ChatEventReporter.reportChatMessage(21410, 501);
            }
        } else if (returnCode == -30104 && retryCount.get() < 5) {
            try {
                retryCount.set(retryCount.get() + 1);
                Thread.sleep(1000L);
                MsgParser.retryMoneyOrder(this.msgInfo, this.gameId, this.deleteOnFailure);
            } catch (InterruptedException e) {
                // If interrupted, the counter has already been bumped but nothing is re-sent.
                e.printStackTrace();
            }
        } else {
            retryCount.set(0);
            // Status 2 marks the message failed.
            this.msgInfo.f_status = 2;
            if (this.msgInfo.f_groupId == 0) {
                ChatEventReporter.reportChatReceived(returnCode, msg, 21409, 501);
            } else {
                ChatEventReporter.reportChatReceived(returnCode, msg, 21411, 501);
            }
            // With deleteOnFailure the stored message is removed and the method returns before the
            // toast and the save.
            if (this.deleteOnFailure) {
                MsgStorage.getInstance().deleteByMsgId(this.msgInfo);
                return 0;
            }
            TGTToast.showToast(AppContext.getInstance().getContext(), "" + msg, Toast.LENGTH_SHORT);
        }
        MsgStorage.getInstance().updateByMsgId(this.msgInfo);
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sendmoney";
    }
}
