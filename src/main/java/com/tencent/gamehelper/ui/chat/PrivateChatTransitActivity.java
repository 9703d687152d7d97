/*
 * Forwards the chat ids from its intent to ChatActivity.openSessionChat and closes itself, so no
 * screen of its own is shown.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PrivateChatTransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            long receivedUserId = intent.getLongExtra("KEY_CHAT_RECEIVED_USER_ID", -1);
            long rolePrimaryKey = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
            long friendUserId = intent.getLongExtra("KEY_CHAT_FRIEND_USER_ID", -1);
            long contactPrimaryKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
            boolean forbidChange = intent.getBooleanExtra("forced", false);
            // Absent extras read as -1 here; each side needs one positive id, otherwise it only
            // finishes without opening a chat.
            if ((receivedUserId <= 0 && rolePrimaryKey <= 0) ||
                    (friendUserId <= 0 && contactPrimaryKey <= 0)) {
                finish();
                return;
            }
            ChatActivity.openSessionChat(this, friendUserId, contactPrimaryKey, receivedUserId, rolePrimaryKey, forbidChange, null);
            finish();
        } catch (Exception e) {

        }
    }
}
