/*
 * Pulsing ripple graphic: a centred image that grows and fades, with three rings of the same
 * drawable stacked on the same spot. start runs ring 0 and the centre at once and posts handler
 * messages 1 and 2. Those messages start rings 1 and 2 after one and two durations (600 and 1200
 * ms). stop hides the rings, drops the pending messages and clears the animations. Each start
 * plays every animation once.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bili.ConfigConstants;

public class RippleImageView extends RelativeLayout {


	private static final int[] RING_COLORS = new int[]{
		ConfigConstants.RING_DRAWABLE,
		ConfigConstants.RING_DRAWABLE,
		ConfigConstants.RING_DRAWABLE
	};

	private AnimationSet centerAnimation;
	private AnimationSet[] ringAnimations = new AnimationSet[RING_COUNT];
	/**
	 * Static fields are initialised before instance fields, so the arrays above get this count (3)
	 * even though they are declared first.
	 */
	private static final int RING_COUNT = RING_COLORS.length;
	private ImageView centerView;
	private ImageView[] ringViews = new ImageView[RING_COUNT];
	private int duration = 600;
	private float widthDp = 20f;
	private float heightDp = 20f;

	/**
	 * Rounds to the nearest pixel: 20 dp at density 3.0 is 60.5, giving 60 px.
	 */
	private static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public RippleImageView(Context context) {
		super(context);
		init(context);
	}

	public RippleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The ring grows to 20 times its size while fading from full to 0.1 opacity over three
	 * durations (1800 ms), slowing toward the end. The listener shows the ring when it starts and
	 * hides it when it ends.
	 */
	private AnimationSet createRingAnimation(final View view) {
		AnimationSet ringAnimation = new AnimationSet(true);

		Animation scaleAnimation = new ScaleAnimation(1f, 20f, 1f, 20F,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(duration * 3);

		Animation alphaAnimationIn = new AlphaAnimation(1f, 0.1f);
		alphaAnimationIn.setDuration(duration * 3);

		ringAnimation.addAnimation(scaleAnimation);
		ringAnimation.addAnimation(alphaAnimationIn);
		ringAnimation.setInterpolator(new DecelerateInterpolator());

		alphaAnimationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				view.setVisibility(View.INVISIBLE);
			}
		});

		return ringAnimation;
	}

	/**
	 * The centre grows from 5% to full size and fades from full to half opacity over five
	 * durations (3000 ms), then is hidden.
	 */
	private AnimationSet createCenterAnimation(final View view) {
		AnimationSet centerAnimation = new AnimationSet(true);

		Animation scaleAnimation = new ScaleAnimation(0.05f, 1f, 0.05f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(duration * 5);

		Animation alphaAnimationIn = new AlphaAnimation(1f, 0.5f);

		alphaAnimationIn.setDuration(duration * 5);

		centerAnimation.addAnimation(scaleAnimation);
		centerAnimation.addAnimation(alphaAnimationIn);
		centerAnimation.setInterpolator(new DecelerateInterpolator());

		alphaAnimationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				view.setVisibility(View.INVISIBLE);
			}
		});

		return centerAnimation;
	}

	private void init(Context context) {
		// The centre is 10 px larger than a ring each way, e.g. 70 x 70 against 60 x 60 at density
		// 3.0.
		LayoutParams centerLayoutParams = new LayoutParams(
				dpToPx(context,widthDp) + 10, dpToPx(context,heightDp) + 10);
		centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		centerView = new ImageView(context);
		centerView.setImageResource(ConfigConstants.CENTER_DRAWABLE);
		addView(centerView, centerLayoutParams);
		centerView.setAlpha(0.5f);
		centerAnimation = createCenterAnimation(centerView);

		LayoutParams ringLayoutParams = new LayoutParams(
				dpToPx(getContext(),widthDp), dpToPx(getContext(),heightDp));
		// -1 equals RelativeLayout.TRUE, so the rings are centred like the centre image; all three
		// share this params object.
		ringLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		for (int i = 0; i < RING_COUNT; i++) {
			ringViews[i] = new ImageView(getContext());
			ringViews[i].setImageResource(RING_COLORS[i]);
			ringAnimations[i] = createRingAnimation(ringViews[i]);
			addView(ringViews[i], ringLayoutParams);
			// Rings start hidden and are shown only by their animation listener.
			ringViews[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Built without a looper argument, so the delayed starts run on the thread that created the
	 * view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ringViews[1].startAnimation(ringAnimations[1]);
				break;
			case 2:
				ringViews[2].startAnimation(ringAnimations[2]);
				break;
			}
		}
	};

	public void start() {
		ringViews[0].startAnimation(ringAnimations[0]);
		centerView.startAnimation(centerAnimation);
		handler.sendEmptyMessageDelayed(1, duration);
		handler.sendEmptyMessageDelayed(2, 2 * duration);
	}

	public void stop() {
		for (int i = 0; i < ringViews.length; i++) {
			ringViews[i].setVisibility(View.INVISIBLE);
		}
		handler.removeMessages(1);
		handler.removeMessages(2);

		centerView.clearAnimation();
		for (int i = 0; i < ringViews.length; i++) {
			ringViews[i].clearAnimation();
		}
	}
}
