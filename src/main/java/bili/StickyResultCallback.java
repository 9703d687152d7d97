/*
 * Handles the reply to a circle top request, reading the feed, target state, context and optional
 * callback from the StickyConfirmListener that sent it.
 */
package bili;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class StickyResultCallback extends NetResponseHandler{

    final StickyConfirmListener listener;

    StickyResultCallback(StickyConfirmListener listener){
        this.listener = listener;
    }

    @Override
    protected void onResult(int op, int errCode, String errMsg, JSONObject data, Object extra) {
        // Only op 0 with errCode 0 updates f_isTop; any other result, including op 1, is reported
        // as a failure here.
        if (op == 0 && errCode == 0) {//成功
            listener.feedItem.f_isTop = listener.sticky ? 1 : 0;
            String tip = listener.sticky != false ? "圈内置顶成功" : "取消圈内置顶成功";
            TLog.d(FeedMoreMenu.LOG_TAG, tip + " gameid=" + listener.contextWrapper.gameId + " feedid=" + listener.feedItem.f_feedId);
            TGTToast.showToast(tip);
        } else {
            String failedTips = listener.sticky ? "圈内置顶失败" : "取消圈内置顶失败";
            TLog.d(FeedMoreMenu.LOG_TAG, failedTips + " result=" + errMsg + " gameid=" + listener.contextWrapper.gameId + " feedid=" + listener.feedItem.f_feedId);
            TGTToast.showToast(errMsg);
        }
        // The callback's boolean comes from the inherited isSuccess(), not from the op and errCode
        // test above, and the callback runs after either branch.
        if (listener.callback != null) {
            if (isSuccess()) {
                listener.callback.callback(listener.feedItem, true);
            } else {
                listener.callback.callback(listener.feedItem, false);
            }
        }
    }
}
