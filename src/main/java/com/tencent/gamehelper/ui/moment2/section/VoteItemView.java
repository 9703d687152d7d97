/*
 * Draws one option of a vote: title, progress bar, vote count and check icon. bindVote decides
 * between the before-vote state (check icon visible, no progress, count hidden) and the after-vote
 * state (progress at the option's percent and count shown). When the vote status asks for
 * animation, the progress climbs from 0 and the count fades in over 600ms through posted
 * runnables; otherwise values are set at once. updateProgress runs before the alpha step, so in
 * the not-voted case the count's alpha is already 0 when resetAlpha checks it.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.IdRes2;
import bili.LayoutRes;
import bili.ViewUtil;
import bili.VoteStatus;

import com.tencent.gamehelper.model.VoteBean;

public class VoteItemView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView titleView;
    private TextView voteCountView;
    private ImageView checkIcon;

    /**
     * Created once and reused; it fades voteCountView from its current alpha up to 1.
     */
    private ObjectAnimator alphaAnimator;

    /**
     * Milliseconds, shared by the progress climb and the count fade.
     */
    private int animDuration = 600;

    public VoteItemView(Context context) {
        this(context, null);
    }

    public VoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(getContext(), LayoutRes.F0, this);

        bindViews();

        // Must follow bindViews, since the animator targets voteCountView, which is null until
        // found.
        createAlphaAnimator();
    }

    /**
     * With animation, returns if the count is already transparent, otherwise cancels the fade on a
     * posted frame, leaving alpha where the fade stopped; without animation it sets alpha to 0
     * directly.
     */
    private void resetAlpha(boolean needAnim){
        if(needAnim){
            if (voteCountView.getAlpha() == 0) {
                return;
            }
            Log.d("VOTE_TEST", "------>>>on cancel need set alpha again with anim");
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != alphaAnimator) {
                        alphaAnimator.cancel();
                    }
                }
            });
        } else {
            voteCountView.setAlpha(0);
        }
    }

    private void createAlphaAnimator() {
        // A single target value makes the animator start from whatever alpha the view has at start
        // time.
        alphaAnimator = ObjectAnimator.ofFloat(voteCountView, "alpha", 1.0f);
        alphaAnimator.setDuration(animDuration);
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(IdRes2.u6);
        titleView = (TextView) findViewById(IdRes2.L8);
        voteCountView = (TextView) findViewById(IdRes2.O8);
        checkIcon = (ImageView) findViewById(IdRes2.r4);
    }

    /**
     * Always climbs from 0 rather than from the current progress: for progress 40 the bar goes 0
     * to 40 over 600ms.
     */
    private void animateProgress(final ProgressBar progressBar, int progress) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress).setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });
        valueAnimator.start();
    }

    private void updateProgress(boolean isChecked, final int percent, boolean needAnim) {
        if (isChecked) {
            // Skips the work when the bar already shows the percent, so rebinding the same voted
            // state does not replay the climb.
            if (percent != progressBar.getProgress()) {
                if (needAnim) {
                    Log.d("VOTE_TEST", "------>>>need set progress again with anim");
                    // Posting to the bar defers the animation to its message queue instead of
                    // starting it inside the bind call.
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            animateProgress(progressBar, percent);
                        }
                    });
                } else {
                    progressBar.setProgress(percent);
                }
            }
            voteCountView.setVisibility(VISIBLE);
            checkIcon.setVisibility(GONE);
        } else {
            // The not-voted state hides and fully clears the count so a later fade-in starts from
            // 0.
            progressBar.setProgress(0);
            voteCountView.setVisibility(GONE);
            voteCountView.setAlpha(0);
            checkIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * With animation, returns if the count is already opaque, otherwise starts the fade on a
     * posted frame; without animation it sets alpha to 1 directly.
     */
    private void showAlpha(boolean needAnim) {
        if (needAnim) {
            if (voteCountView.getAlpha() == 1.0f) {
                return;
            }
            Log.d("VOTE_TEST", "------>>>on start need set alpha again with anim");
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != alphaAnimator) {
                        alphaAnimator.start();
                    }
                }
            });
        } else {
            voteCountView.setAlpha(1.0f);
        }
    }

    /**
     * Returns without any change if either argument is null.
     */
    @SuppressLint("DefaultLocale")
    public void bindVote(VoteStatus voteStatus, VoteBean voteItem) {
        if (null == voteItem || null == voteStatus) {
            return;
        }

        // The selected-title suffix only appears after voting and only on the option marked as
        // chosen then.
        if (voteStatus.hasVoted() && voteItem.isCheckedOnAfterVote) {
            // A null title becomes empty so its length can set the span bounds; the span then
            // covers only the four-character suffix.
            if (voteItem.title == null) {
                voteItem.title = "";
            }

            SpannableStringBuilder titleSpan = new SpannableStringBuilder(String.format("%s（已选）", voteItem.title));

            // For a title "A" the text is "A（已选）" with length 5: indices 0 to 1 get the first
            // color and 1 to 5 the second.
            titleSpan.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#16131a")),
                    0,
                    voteItem.title.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleSpan.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#9a9a9a")),
                    voteItem.title.length(),
                    voteItem.title.length() + 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            titleView.setText(titleSpan);
        } else {
            titleView.setText(voteItem.title);
        }

        // The count goes through ViewUtil.formatCount and is followed by the vote unit character.
        voteCountView.setText(String.format("%s票", ViewUtil.formatCount(voteItem.currentItemVoteNum)));

        // Reflects the pre-vote choice; the icon itself is shown only while the user has not
        // voted.
        checkIcon.setSelected(voteItem.isCheckedOnBeforeVote);


        setSelected(voteStatus.hasVoted());
        // The voted flag drives the selected state, the progress and the visibility, and
        // isAnimated chooses animated or immediate updates.
        updateProgress(voteStatus.hasVoted(), voteItem.percent, voteStatus.isAnimated());

        if (voteStatus.hasVoted()) {
            showAlpha(voteStatus.isAnimated());
        } else {
            resetAlpha(voteStatus.isAnimated());
        }
    }
}
