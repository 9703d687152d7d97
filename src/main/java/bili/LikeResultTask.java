/*
 * Applies a successful like or unlike to the feed item on the UI thread, then redraws the adapter.
 */
package bili;

class LikeResultTask implements Runnable {
    final FeedLikeCallback callback;

    LikeResultTask(FeedLikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        int i = NumberParser.toInt(callback.item.f_likeTotal);
        if (callback.likeValue == 0) {
            callback.item.f_isLike = 0;
            i--;
        } else {
            callback.item.f_isLike = 1;
            i++;
        }
        // A total that would go negative, e.g. "0" unliked, keeps its old text, though f_isLike
        // still changes.
        if (i >= 0) {
            callback.item.f_likeTotal = "" + i;
        }
        callback.adapter.notifyDataSetChanged();
    }
}
