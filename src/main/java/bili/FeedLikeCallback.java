/*
 * Receives the like request's result and, only when code and subCode are both 0, posts a
 * LikeResultTask to the UI thread that carries the adapter, item and likeValue.
 */
package bili;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.model.FeedItem;

import org.json.JSONObject;

class FeedLikeCallback implements NetEndListener {
    final android.widget.BaseAdapter adapter;
    final FeedItem item;
    /**
     * Holds 1 for a like and 0 for an unlike, as onFeedClick sends it; LikeResultTask treats any
     * nonzero value as a like.
     */
    final int likeValue;


    FeedLikeCallback(android.widget.BaseAdapter adapter, FeedItem item, int likeValue) {
        this.adapter = adapter;
        this.item = item;
        this.likeValue = likeValue;
    }

    @Override
    public void onNetEnd(int code, int subCode, String errMsg, JSONObject response, Object userData) {
        if (code == 0 && subCode == 0) {
            ThreadPool.runOnUiThread(new LikeResultTask(this));
        }
    }
}
