/*
 * A confirmation dialog fragment that shows a formatted note about an amount for a target role and
 * reports the user's choice. The caller passes the listener, role id, count and message through
 * setParams before showing it. onCreate restores the three plain values after recreation, onAttach
 * keeps the host activity, and onCreateDialog inflates the layout and wires both buttons back to
 * onClick. Confirm hands the role id and count to the listener and closes; cancel only closes.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bili.IdRes4;
import bili.RedPacketUtil;
import bili.ResourceIds4;
import bili.StyleRes;
import bili.UiStringIds;

import com.tencent.gamehelper.manager.AccountMgr;

public class NoteDialog extends DialogFragment implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm(DialogFragment dlg, long toRoleId, int amountYuan);
    }

    /**
     * Not written to the saved state, so after the fragment is recreated it stays null until
     * setParams runs again.
     */
    private OnConfirmListener listener;
    private long targetRoleId;
    private int count;
    private String message;
    private Activity activity;

    /**
     * Must be called before the dialog is shown. onClick calls the listener if it is set, and
     * onCreateDialog formats message and count.
     */
    public void setParams(OnConfirmListener listener, long targetRoleId, int count, String message) {
        this.listener = listener;
        this.targetRoleId = targetRoleId;
        this.count = count;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each saved value falls back to the current field value when its key is absent, so a
        // bundle without these keys leaves the values from setParams in place.
        if (savedInstanceState != null) {
            targetRoleId = savedInstanceState.getLong("targetRoleId", targetRoleId);
            count = savedInstanceState.getInt("count", count);
            message = savedInstanceState.getString("message", message);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("targetRoleId", targetRoleId);
        outState.putInt("count", count);
        outState.putString("message", message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateDialog, which runs after attach and needs it for the theme wrapper and
        // the layout inflater.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes4.btnConfirm) {
            if (listener != null) {
                listener.onConfirm(this, targetRoleId, count);
            }
            // The dialog closes after confirm whether or not a listener is set.
            dismiss();
        } else if (id == IdRes4.btnCancel) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper ct =
                new ContextThemeWrapper(activity, StyleRes.dialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        View contentView = activity.getLayoutInflater().inflate(ResourceIds4.dialogNote, null);
        builder.setView(contentView);
        contentView.findViewById(IdRes4.btnConfirm).setOnClickListener(this);
        contentView.findViewById(IdRes4.btnCancel).setOnClickListener(this);
        TextView tvContent = (TextView) contentView.findViewById(IdRes4.tvNoteContent);
        // The currency name comes from the current game's id and fills two of the four format
        // slots; for count 5 the arguments are message, name, 5, name in that order, and fromHtml
        // then renders any markup in the result.
        String packageMoneyName = RedPacketUtil.getPackageMoneyName(
                AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        String content = getResources().getString(UiStringIds.noteContent, message,
                packageMoneyName, count, packageMoneyName);
        tvContent.setText(Html.fromHtml(content));
        return builder.create();
    }
}
