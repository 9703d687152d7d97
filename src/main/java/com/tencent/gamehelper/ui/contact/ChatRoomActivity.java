/*
 * Chat room screen that hosts a ChatRoomGridFragment in a single container. start() launches it
 * with GROUP_ID and TITLE extras. The fragment is added only on a fresh start, because on
 * recreation the fragment manager restores the one already added.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bili.IdRes4;
import bili.ResourceIds4;

import com.tencent.gamehelper.BaseActivity;

public class ChatRoomActivity extends BaseActivity {

    /**
     * The group id and title are passed as extras named GROUP_ID and TITLE.
     */
    public static void start(Context context, long groupId, String title) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds4.ID_SIMPLE_SINGLE_CONTAINER_ACTIVITY);
        // Adding again after a restore would stack a second fragment in the container.
        if (savedInstanceState == null) {
            ChatRoomGridFragment fragment = new ChatRoomGridFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(IdRes4.contentContainer, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
