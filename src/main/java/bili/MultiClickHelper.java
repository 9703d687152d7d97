/*
 * Fires a callback when a view gets count clicks within maxDuration ms. Setup stores a tag on the
 * view holding a timestamp array of length count. The listener shifts each click into that array
 * and compares the newest entry with the oldest.
 */
package bili;

import android.view.View;

import com.tencent.common.util.Callback;

public class MultiClickHelper {

    public void setMultiClickListener(View view, int count, long maxDuration, Callback callback) {
        if (view != null && callback != null && maxDuration >= 1 && count >= 1) {
            ClickTag tag = new ClickTag();
            view.setTag(ViewIds.multi_click_tag, tag);
            view.setOnClickListener(new MultiClickListener());
            tag.view = view;
            tag.callback = callback;
            tag.intervalMs = maxDuration;
            tag.timestamps = new long[count];
        }
    }

    private class ClickTag {
        View view;
        Callback callback;
        long intervalMs;
        long[] timestamps;
    }

    public class MultiClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ClickTag tag = (ClickTag) view.getTag(ViewIds.multi_click_tag);
            long[] arr = tag.timestamps;
            // keep the last clicks as a sliding window of timestamps
            System.arraycopy(arr, 1, arr, 0, arr.length - 1);
            arr[arr.length - 1] = System.currentTimeMillis();
            // E.g. with count 3 and 500 ms, clicks at 0, 200 and 450 fire. Zeroing then makes the
            // oldest entry 0, so count fresh clicks are needed again; count 1 fires on every
            // click.
            if ((arr[arr.length - 1] - arr[0]) <= tag.intervalMs) {
                if (tag.callback != null) {
                    tag.callback.callback();
                    for (int i = 0; i < arr.length; i++) {
                        arr[i] = 0;
                    }
                }
            }
        }
    }

}
