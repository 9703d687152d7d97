/*
 * Shows a dialog telling the user they were kicked from a room, then closes the activity when the
 * dialog is cancelled, dismissed or answered. The confirm button starts an appeal with the group
 * ID and circle ID read from the intent. The cancel button just closes it.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import bili.AppealHelper;
import bili.ResColor;

import com.tencent.gamehelper.view.CustomDialogFragment;

public class KickOutUserActivity extends AppCompatActivity{
    private long groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String punishReason = getIntent().getStringExtra("punish_reason");
        String punishDetailReason = getIntent().getStringExtra("punish_detail_reason");
        getIntent().getExtras().getString("kick_out_type");
        String circleId = getIntent().getExtras().getString("circle_id");
        // Defaults to 0 when the intent has no group ID; the value is passed to the appeal as is.
        groupId = getIntent().getLongExtra("GROUP_ID", 0);
        final CustomDialogFragment dialog =  new CustomDialogFragment();
        dialog.setDialogListener(new CustomDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });
        dialog.setTitleVisibility(View.GONE);
        // A non-empty detailed reason is shown as given; otherwise the short reason is placed into
        // a fixed sentence.
        if(!TextUtils.isEmpty(punishDetailReason)){
            dialog.setContent(punishDetailReason);
        }else{
            dialog.setContent("您因【" + punishReason + "】已被管理员踢出房间。什么！无故被踢？我要申诉！");
        }
        dialog.setCancelText("取消");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        SpannableString spannStr = new SpannableString("去申诉");
        ForegroundColorSpan fontSpan = new ForegroundColorSpan(0xfff95a08);
        // The span colors the whole label, so the confirm text keeps its color even before
        // setConfirmTextColor applies.
        spannStr.setSpan(fontSpan, 0, spannStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dialog.setConfirmText(spannStr);
        dialog.setConfirmTextColor(ResColor.appealButtonColor);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The appeal is started before finish(), using this activity as the context.
                AppealHelper.startAppeal(KickOutUserActivity.this, groupId, circleId);
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(),"appeal_dialog");
    }
}
