package bili;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rains small red packets down the layout of an opened packet dialog: start adds one every
 * 200 ms at a random column, each falling from above the top to below the bottom in 1.5 s; stop
 * ends the rain and removes the packets still falling.
 */
public class PkgFlyController {
    private static final long INTERVAL = 200;
    private static final long FALL_DURATION = 1500;

    private final Context context;
    private final ViewGroup layout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<Animator> running = new ArrayList<>();
    private boolean started;

    private final Runnable dropOne = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            drop();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public PkgFlyController(Context context, ViewGroup layout) {
        this.context = context;
        this.layout = layout;
    }

    public void start() {
        if (started || layout == null) {
            return;
        }
        started = true;
        handler.post(dropOne);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(dropOne);
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
    }

    private void drop() {
        int size = DensityUtil.dp2px(context, 24);
        final ImageView packet = new ImageView(context);
        packet.setImageResource(ResIds3.ic_money_msg);
        layout.addView(packet, new ViewGroup.LayoutParams(size, size));
        int width = Math.max(layout.getWidth() - size, 1);
        packet.setTranslationX(random.nextInt(width));
        ObjectAnimator animator = ObjectAnimator.ofFloat(packet, "translationY", -size, layout.getHeight() + size);
        animator.setDuration(FALL_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                layout.removeView(packet);
            }
        });
        running.add(animator);
        animator.start();
    }
}
