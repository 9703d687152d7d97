package bili;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no questions before something is done (saving or deleting a picture): the listener runs
 * when the user confirms; cancelling only closes the dialog. The caller shows it.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static AlertDialog createConfirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
