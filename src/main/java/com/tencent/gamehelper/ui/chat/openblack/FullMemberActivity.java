/*
 * Turns an intent carrying a game id, group id, role id and model info into a one-off dialog
 * telling the player their team is full. onCreate checks that the role, the game item and a
 * positive group id all exist and finishes at once if any is missing. For the one supported game
 * it shows a dialog with an ignore button and a start button. The start button hands all values to
 * JoinClickListener, which takes over the room request and later finishes this activity. Each
 * branch either finishes immediately or leaves finishing to the dialog's callbacks.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONObject;

public class FullMemberActivity extends TranslucentBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity only hosts a dialog, so its action bar is hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The -1 defaults make a missing group id fail the groupId <= 0 check below.
        int gameId = getIntent().getIntExtra("GAMEID", -1);
        long groupId = getIntent().getLongExtra("GROUPID", -1);
        long roleId = getIntent().getLongExtra("ROLEID", -1);
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        String modelInfoStr = getIntent().getStringExtra("KEY_MODELINFO");
        String modelId = "";
        // A null or malformed model-info extra throws here; the catch leaves modelId as the empty
        // string.
        try {
            JSONObject object = new JSONObject(modelInfoStr);
            modelId = object.optString("modeId");
        } catch (Exception ignore) {
        }
        modelId = modelId + "";
        //没角色
        if (role == null) {
            finish();
            return;
        }
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) {
            finish();
            return;
        }
        // Zero or negative ids, including the -1 default, are rejected.
        if (groupId <= 0) {
            finish();
            return;
        }
        // Only game 20001 shows the dialog. For any other id nothing is shown and the activity is
        // finished.
        if (gameId == 20001) {
            CustomDialogFragment fragment = new CustomDialogFragment();
            // Cancelling or dismissing the dialog finishes the activity, so no empty translucent
            // screen is left behind.
            fragment.setDialogListener(new CustomDialogFragment.DialogListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onDismiss() {
                    finish();
                }
            });
            // The plain content area is hidden and the message is shown through the rich content
            // instead.
            fragment.setContentVisibility(View.GONE);
            fragment.setRichContent("您的队友已经到齐，带领队友走向胜利！");
            fragment.setCancelText("忽略");
            fragment.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    finish();
                }
            });
            SpannableString spannableString = new SpannableString("开启游戏");
            // The span covers the whole label, from 0 to its length.
            spannableString.setSpan(new ForegroundColorSpan(0xFFF95A08), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            fragment.setConfirmText(spannableString);
            // gameItem and role travel with the listener so the result handler can launch the game
            // without looking them up again.
            fragment.setConfirmListener(new JoinClickListener(FullMemberActivity.this, fragment, gameId, groupId, roleId, modelId,
                gameItem, role));

            fragment.show(getSupportFragmentManager(), "dialog");
        } else {
            finish();
        }

    }
}
