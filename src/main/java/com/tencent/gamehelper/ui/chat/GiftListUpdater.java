/*
 * Runs on the UI thread after GiftListCallback parses a response. It replaces the fragment's gift
 * list, then calls scheduleCountdown, and opens the gift view only if the callback was built with
 * showGift.
 */
package com.tencent.gamehelper.ui.chat;

import java.util.List;

class GiftListUpdater implements Runnable {
    final GiftListCallback callback;
    final List gifts;

    GiftListUpdater(GiftListCallback callback, List gifts) {this.callback = callback; this.gifts = gifts;}

    @Override
    public void run() {
        this.callback.fragment.gifts.clear();
        this.callback.fragment.gifts.addAll(this.gifts);
        this.callback.fragment.scheduleCountdown();
        if (this.callback.showGift) {
            this.callback.fragment.showGiftView();
        }
    }
}
