package bili;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Plain system dialogs: a message with one button (a page's alert), and a question with two
 * (a page's confirm, or a choice between two actions). Each is shown at once and returned.
 */
public class DialogHelper {
    public static Dialog showAlert(Context context, String title, String message, String button,
                                   DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .show();
    }

    /** The listener hears BUTTON_NEGATIVE or BUTTON_POSITIVE. */
    public static Dialog showConfirm(Context context, String title, String message, String negative,
                                     String positive, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, listener)
                .setPositiveButton(positive, listener)
                .show();
    }

    /** Each button runs its action with the button's view, then the dialog closes. */
    public static Dialog showConfirmDialog(Context context, String title, String content, String leftText,
                                           String rightText, final View.OnClickListener left,
                                           final View.OnClickListener right) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog, DialogInterface.BUTTON_NEGATIVE, left);
                bind(dialog, DialogInterface.BUTTON_POSITIVE, right);
            }
        });
        dialog.show();
        return dialog;
    }

    private static void bind(final AlertDialog dialog, int which, final View.OnClickListener action) {
        View button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }
}
