/*
 * Updates the seat list on the UI thread after the server accepts a leave. It frees the matching
 * seat and, if that seat's role equals the chat contact id, sets the fragment's identity to
 * viewer. It then sorts or redraws the seats depending on room type, and refreshes the adapter and
 * the start button.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.model.Contact;

class RemoveLeftContactRunnable implements Runnable {
    final LeavePositionCallback callback;
    RemoveLeftContactRunnable(LeavePositionCallback c) { this.callback = c; }
    @Override
    public void run() {
        // Free the seat held by the contact that left
        for (Contact contact : callback.confirmListener.clickListener.adapter.fragment.seats) {
            // Seats are matched by role id and only the first match is cleared. Setting the role
            // to -1 marks the seat as free.
            if (contact.f_roleId == callback.confirmListener.clickListener.contact.f_roleId) {
                if (callback.confirmListener.clickListener.adapter.fragment.chatContactId == contact.f_roleId) callback.confirmListener.clickListener.adapter.fragment.identity = OpenBlackChatFragment.Identity.VIEWER;
                contact.f_roleId = -1L;
                break;
            }
        }
        if (callback.confirmListener.clickListener.adapter.fragment.roomType == 1) {
            callback.confirmListener.clickListener.adapter.fragment.sortSeats();
        } else if (callback.confirmListener.clickListener.adapter.fragment.roomType == 2) {
            callback.confirmListener.clickListener.adapter.fragment.refreshSeatPanel();
        }
        callback.confirmListener.clickListener.adapter.fragment.seatAdapter.notifyDataSetChanged();
        callback.confirmListener.clickListener.adapter.fragment.refreshStartButton();
    }
}
