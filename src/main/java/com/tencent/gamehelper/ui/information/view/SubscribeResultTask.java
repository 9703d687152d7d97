/*
 * Applies a subscribe result on the UI thread, and success requires both codes to be 0. On success
 * it marks the column as subscribed and manually updated, which sends InfoColumnView.bind into its
 * just-subscribed branch on the next rebind. It also posts ON_RSS_COLUMN_SUCCESS with the
 * ColumnInfo and shows a toast with the success icon. Any other code pair shows a toast without an
 * icon and leaves the info unchanged.
 */
package com.tencent.gamehelper.ui.information.view;

import android.widget.Toast;

import bili.DrawableRes2;
import bili.EventCenter;

import com.tencent.gamehelper.event.EventId;

class SubscribeResultTask implements Runnable {
    final SubscribeCallback callback;
    final int code;
    final int subCode;

    SubscribeResultTask(SubscribeCallback callback, int code, int subCode) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
    }

    @Override
    public void run() {
        if (code == 0 && subCode == 0) {
            callback.info.f_isSubscribed = true;
            callback.info.mManualUpdate = true;
            // This relies on the row's adapter having been set through setAdapter; the notify call
            // rebinds the visible rows so the new flags take effect.
            callback.view.adapter.notifyDataSetChanged();
            Toast toast = callback.view.createToast("\u8ba2\u9605\u6210\u529f!",
                    DrawableRes2.iconSuccess);
            EventCenter.getInstance().postEventWithData(EventId.ON_RSS_COLUMN_SUCCESS,
                    callback.info);
            toast.show();
        } else {
            Toast toast = callback.view.createToast("\u8ba2\u9605\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8ba2\u9605",
                    0);
            toast.show();
        }

    }
}
