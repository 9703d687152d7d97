/*
 * Hides the activity's progress indicator, then builds and shows the claim-result dialog on the UI
 * thread. Success means code 0 together with subCode 0: the dialog names the gift and shows its
 * content, the bean is marked state 1, and the adapter for its tab is refreshed so the item
 * redraws. Any other code pair shows a failure title in black, with the content line hidden.
 */
package com.tencent.gamehelper.ui.signin;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import bili.IdRes;
import bili.LayoutRes;
import bili.StringResources;
import bili.StyleIds2;
import bili.DrawableIds3;

import com.joooonho.SelectableRoundedImageView;

class GiftClaimResultRunnable implements Runnable {

    final GiftClaimCallback callback;

    final int code;

    final int subCode;

    GiftClaimResultRunnable(GiftClaimCallback callback, int code, int subCode) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
    }

    @Override
    public void run() {
        callback.activity.hideProgress();
        final Dialog dialog = new Dialog(callback.activity, StyleIds2.gift_dialog_style);
        dialog.setContentView(LayoutRes.dialog_gift_claim);
        SelectableRoundedImageView avatar = (SelectableRoundedImageView) dialog.findViewById(IdRes.dialog_avatar);
        TextView title = (TextView) dialog.findViewById(IdRes.dialog_title);
        TextView content = (TextView) dialog.findViewById(IdRes.dialog_content);
        // The close button is wired before the branch, so it dismisses this same dialog on both
        // success and failure.
        dialog.findViewById(IdRes.dialog_close).setOnClickListener(new DialogDismissClickListener(this, dialog));
        if (code == 0 && subCode == 0) {
            title.setText(callback.activity.getString(StringResources.claim_success_format, callback.bean.name));
            content.setText(callback.bean.content + "");
            avatar.setImageResource(DrawableIds3.gift_claim_success);
            callback.bean.state = 1;
            // Tab 0 came from the weekly strip and tab 1 from the monthly grid. Any other tab
            // updates the bean without redrawing.
            if (callback.tab == 0) {
                callback.activity.weekGiftAdapter.notifyDataSetChanged();
            } else if (callback.tab == 1) {
                callback.activity.monthGiftAdapter.notifyDataSetChanged();
            }
        } else {
            title.setText(callback.activity.getString(StringResources.claim_failed));
            title.setTextColor(Color.BLACK);
            content.setVisibility(View.GONE);
            avatar.setImageResource(DrawableIds3.gift_claim_failed);
        }
        dialog.show();
    }
}
