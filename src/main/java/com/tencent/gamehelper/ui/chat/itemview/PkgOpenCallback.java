/*
 * Holds the state of one packet-open request from openPacket until its network result arrives, and
 * moves the handling to the main thread. onNetEnd posts a PkgOpenResultTask, which reads these
 * fields, with a delay that keeps the loading dialog visible for at least half a second after the
 * request started.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import bili.AppContext;
import bili.NetEndListener;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.pkg.PkgLoadingDialog;

import org.json.JSONObject;

class PkgOpenCallback implements NetEndListener {
    final long startTimeMs;
    final PkgLoadingDialog dialog;
    final TextView statusView;
    final Context context;
    final ChatItemView itemView;
    final JSONObject packet;
    final Role role;
    final View packetView;
    /**
     * When true, the "received" message is stored even if the sender is one of the user's own
     * roles.
     */
    final boolean forceSave;

    PkgOpenCallback(long startTimeMs, PkgLoadingDialog dialog, TextView statusView, Context context, ChatItemView itemView, JSONObject packet, Role role, View packetView, boolean forceSave) {
        this.startTimeMs = startTimeMs;
        this.dialog = dialog;
        this.statusView = statusView;
        this.context = context;
        this.itemView = itemView;
        this.packet = packet;
        this.role = role;
        this.packetView = packetView;
        this.forceSave = forceSave;
    }

    @Override
    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extraData) {
        // keep the loading dialog visible for a short minimum time
        long remaining = 500 - (System.currentTimeMillis() - this.startTimeMs);
        // Example: a reply after 200 ms waits another 300 ms. A reply after 700 ms gives -200,
        // which is replaced by a fixed 300 ms wait.
        long delay = remaining < 0 ? 300L : remaining;
        AppContext.getInstance().getMainHandler().postDelayed(new PkgOpenResultTask(this, flag, errCode, data, errMsg), delay);
    }
}
