/*
 * Shows text in a TextView and hides it again. First it makes the view visible and sets the text.
 * Then it plays an in animation for 500 ms. When that ends, the listener starts an out animation
 * that waits 1500 ms and runs 500 ms. At its end the view is set to GONE, giving about 2500 ms in
 * total.
 */
package bili;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class TextFadeHelper {


    public void showFadingText(final Context context, final TextView textView, String text) {
        // A null context or view does nothing, and the text is left unchanged.
        if (context == null || textView == null)
            return;
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);

        // Animations are loaded through the application context, so the callbacks do not depend on
        // the caller's context.
        Animation in = AnimationUtils.loadAnimation(context.getApplicationContext(), StyleIds.primaryStyleRes);
        in.setDuration(500);

        final Animation
                out = AnimationUtils.loadAnimation(context.getApplicationContext(), StyleIds.secondaryStyleRes);
        out.setDuration(500);
        out.setStartOffset(1500); // 文字停留1500毫秒
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also removes the view from the layout, not just from sight.
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting out from here makes its 1500 ms offset count from the end of the
                // fade-in.
                textView.startAnimation(out);
            }
        });
        textView.startAnimation(in);
    }

}
