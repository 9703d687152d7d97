/*
 * Handles a tap on a seat's leave control by showing a confirmation dialog for the contact bound
 * to that seat. Its confirm button is wired to LeavePositionConfirmListener, which keeps this
 * listener. That way the request and the later seat cleanup can reach the adapter, its fragment
 * and the contact.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.view.CustomDialogFragment;

class LeavePositionClickListener implements View.OnClickListener {
    final OpenBlackChatFragment.SeatAdapter adapter; final Contact contact;
    LeavePositionClickListener(OpenBlackChatFragment.SeatAdapter a, Contact c) { this.adapter = a; this.contact = c; }
    @Override
    public void onClick(View v) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        // Hides the plain content so only the rich text shows.
        fragment.setContentVisibility(View.GONE);
        SpannableString ss = new SpannableString("您确定离开当前位置吗？");
        // Highlight the "leave" part of the question
        ss.setSpan(new ForegroundColorSpan(-435704), 3, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        fragment.setRichContent(ss);
        fragment.setCancelText("取消");
        fragment.setConfirmText("确认");
        fragment.setConfirmListener(new LeavePositionConfirmListener(this, fragment));
        fragment.show(adapter.fragment.getFragmentManager(), "dialog");
    }
}
