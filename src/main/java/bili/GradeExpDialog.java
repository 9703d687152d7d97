package bili;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The short notice that the user has earned experience (a gradeExpTip push): the icon of what was
 * earned, the text and the points, for a moment in the middle of the screen.
 */
public final class GradeExpDialog {
    private GradeExpDialog() {
    }

    public static void show(Context context, String text, String iconUrl, String exp) {
        Context app = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dp2px(app, 12);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageView icon = new ImageView(app);
            int size = DisplayUtils.dp2px(app, 32);
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
            ImageViewLoader.loadInto(iconUrl, icon);
        }
        TextView label = new TextView(app);
        label.setTextColor(0xFFFFFFFF);
        label.setPadding(padding, 0, 0, 0);
        label.setText(TextUtils.isEmpty(exp) ? text : text + " +" + exp);
        layout.addView(label);
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
