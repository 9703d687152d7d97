/*
 * Turns an activity's function view into a visible "取消" button that closes the activity with
 * result code 10000.
 */
package bili;

import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;

public class CancelButtonHelper {
    public static void setupCancelButton(final BaseActivity activity) {
        TextView cancelTextView = activity.getFunctionView();
        cancelTextView.setText("取消");
        cancelTextView.setVisibility(View.VISIBLE);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                // The code is set before finish so the result travels with the closing activity.
                activity.setResult(10000);
                activity.finish();
            }
        });
    }
}
