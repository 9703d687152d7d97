package bili;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;

/**
 * A titled list of options: tapping one closes the dialog and hands its position to the
 * listener. The dialog is shown at once and returned.
 */
public class DialogUtils {
    public static AlertDialog showListDialog(Context context, String title, String[] items,
                                             final AdapterView.OnItemClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onItemClick(((AlertDialog) dialog).getListView(), null, which, which);
                        }
                    }
                })
                .show();
    }
}
