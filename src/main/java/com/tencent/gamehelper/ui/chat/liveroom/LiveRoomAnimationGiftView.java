/*
 * Shows incoming live-room gift messages one at a time as a banner that slides in from the left,
 * counts the gift number up, then hides or moves on to the next queued gift. addGift filters
 * messages and queues them, and hideRunnable, posted through the main-looper handler, either takes
 * the next item or hides the view. Each item runs a fixed chain: bindGift fills the views,
 * prepareAnimation derives timing from the count, slideIn moves the banner and then the gift
 * image, and the count loop alternates countRunnable and scheduleCount until combo reaches count.
 * The steps share currentGift, giftQueue and the isShowing flag.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.CommonHeaderFactory;
import bili.ConfigHolder;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.MiscUtils;
import bili.ResIds3;
import bili.TabDimenIds;
import bili.ViewUtil;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧边礼物横幅
 */
public class LiveRoomAnimationGiftView extends RelativeLayout {
    private ImageView fromAvatar, genderIcon, giftImage;
    private TextView nameText, descText, countText, multiplyText;
    private float baseTextSize, countTextSize;

    /**
     * Gifts waiting to be shown: own gifts go to the front, others to the back. The queue is read
     * only when the current gift finishes, so items added meanwhile wait.
     */
    private List<GiftItem> giftQueue = new ArrayList<GiftItem>();
    /**
     * True from the first queued gift until hideRunnable finds the queue empty. While it is true,
     * addGift only enqueues and does not start a new run.
     */
    private boolean isShowing = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The widths stay 0 until the first layout pass in onFinishInflate. prepareAnimation
     * overwrites the timing values for each gift.
     */
    private int viewWidth = 0,  giftWidth = 0,  scaleDuration = 20, countDelay = 100, countStep = 1;

    /**
     * Set by hideRunnable and read by every later step and by the click listener, so a click acts
     * on whichever gift is current at that moment.
     */
    private GiftItem currentGift;
    public LiveRoomAnimationGiftView(Context context) {
        super(context);

        loadTextSizes();
    }

    public LiveRoomAnimationGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadTextSizes();
    }

    public LiveRoomAnimationGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadTextSizes();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // This also serves as the advance step: with gifts queued it shows the next one
            // instead of hiding. The order bindGift, prepareAnimation, slideIn matters because
            // prepareAnimation needs the count that bindGift sets.
            if (giftQueue.size() <= 0) {
                // Clearing isShowing lets the next addGift restart the chain with scheduleHide(0).
                isShowing = false;
                setVisibility(GONE);
                handler.removeCallbacks(hideRunnable);
                handler.removeCallbacks(countRunnable);
                setOnClickListener(null);
            } else {
                setVisibility(VISIBLE);
                currentGift = giftQueue.remove(0);
                bindGift();
                prepareAnimation();
                slideIn();
            }
        }
    };

    /**
     * 礼物信息, 包括当前显示的礼物信息和进入队列了的礼物信息;
     */
    private static class GiftItem {
        /**
         * 消息信息
         */
        MsgInfo msgInfo;
        /**
         * 发送人的RoleId
         */
        long fromRoleId;
        /**
         * 礼物数量
         */
        int count;
        /**
         * 当前显示的礼物数量
         */
        int combo;

        public GiftItem(MsgInfo msgInfo) {
            this.msgInfo = msgInfo;
        }
    }

    private Animator.AnimatorListener slideInListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs once the banner has slid in: the gift image starts one image width to the left
            // and slides to 0 over 200 ms before counting begins.
            ViewHelper.setTranslationX(giftImage, -giftWidth);
            giftImage.setVisibility(VISIBLE);
            Animator slide = ObjectAnimator.ofPropertyValuesHolder(giftImage,
                    PropertyValuesHolder.ofFloat("translationX", -giftWidth, 0)).setDuration(200);
            slide.addListener(countResetListener);
            slide.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener countResetListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Counting restarts from 0 for each gift, and scheduleCount(0) posts the first step at
            // once.
            currentGift.combo = 0;
            scheduleCount(0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the combo value that scheduleCount has already advanced.
            countText.setText("" + currentGift.combo);
            multiplyText.setText("x");
            // With scaling, the next step is scheduled only after the pulse ends, so one step
            // lasts about 2*scaleDuration + countDelay. For example, each = 600 gives two 100 ms
            // scale parts and a 500 ms wait.
            if (scaleDuration > 0) {
                // scale
                ValueAnimator scaleBale = ValueAnimator.ofFloat(0.8F, 1.1F);
                scaleBale.addUpdateListener(scaleUpdateListener);
                ValueAnimator scaleSmall = ValueAnimator.ofFloat(1.1F, 1F);
                scaleSmall.addUpdateListener(scaleUpdateListener);
                AnimatorSet set = new AnimatorSet();
                set.playSequentially(scaleBale, scaleSmall);
                set.addListener(scaleEndListener);
                // The duration applies to each child animation, so the whole pulse lasts twice
                // scaleDuration.
                set.setDuration(scaleDuration);
                set.start();
            } else {
                scheduleCount(countDelay);
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            // Sizes are in pixels because getDimension returns pixel values. The factor runs 0.8
            // to 1.1 to 1, so the text ends at its base size.
            multiplyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * value);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, countTextSize * value);
        }
    };

    Animator.AnimatorListener scaleEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            scheduleCount(countDelay);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        fromAvatar = (ImageView) findViewById(IdRes4.avatar_image);
        genderIcon = (ImageView) findViewById(IdRes4.gender_icon);
        nameText = (TextView) findViewById(IdRes4.name_text_view);
        multiplyText = (TextView) findViewById(IdRes4.multiply_text_view);
        descText = (TextView) findViewById(IdRes4.desc_text_view);
        giftImage = (ImageView) findViewById(IdRes4.gift_image);
        countText = (TextView) findViewById(IdRes4.count_text_view);

        // Widths are known only after layout, so they are read on the first global layout. The
        // listener is then removed so that later layouts do not hide the view again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = getWidth();
                giftWidth = giftImage.getWidth();

                // The banner stays hidden until hideRunnable shows a gift.
                setVisibility(GONE);
            }
        });
    }

    private void prepareAnimation() {
        // each is the time per counted unit in milliseconds: calcGiftValue of the total count
        // divided by that count.
        double each = calcGiftValue(currentGift.count) / currentGift.count;
        // There are three tiers. At 120 ms or more, a step gets a scale pulse of one sixth and a
        // wait of five sixths; for example, each = 600 gives 100 and 500.
        if (each >= 120) {
            // scale & count
            scaleDuration = (int) (each * 1 / 6);
            countDelay = (int) (each * 5 / 6);
            countStep = 1;
        } else if (each >= 41.66666793823242 && each < 120) {
            // count only
            scaleDuration = 0;
            // Between about 41.67 and 120 ms, each step is a plain wait; for example, each = 60
            // gives countDelay 60 and step 1.
            countDelay = (int) each;
            countStep = 1;
        } else {
            scaleDuration = 0;
            countDelay = (int) each;
            // Below the threshold the count jumps several units per step. For example, each = 10
            // gives countDelay 10 and countStep (int)(41.67 / 10) = 4.
            countStep = (int) (41.66666793823242 / each);
        }
    }

    private void scheduleCount(int delay) {
        // cancel pending count update
        handler.removeCallbacks(countRunnable);
        // Each call advances combo by countStep, capped at count so the last step shows the exact
        // total; for example, count 10 with step 4 shows 4, 8, 10.
        if (currentGift.combo < currentGift.count) {
            currentGift.combo += countStep;
            currentGift.combo = Math.min(currentGift.combo, currentGift.count);
            handler.postDelayed(countRunnable, delay);
        } else {
            // When counting is done, the banner stays 5 seconds if nothing is queued, or 3 seconds
            // when another gift waits, before hideRunnable runs.
            scheduleHide(giftQueue.size() == 0 ? 5000 : 3000);
        }
    }

    private void scheduleHide(int delay) {
        // Removing first keeps at most one hideRunnable pending.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }


    private void loadTextSizes() {
        baseTextSize = getContext().getResources().getDimension(TabDimenIds.multiply_text_size);
        countTextSize = getContext().getResources().getDimension(TabDimenIds.count_text_size);
    }

    private void bindGift() {
        int count = 1;
        String giftName = "";
        String imgUrl = "";
        try {
            // On a missing or malformed payload the JSON steps are skipped, and the banner still
            // shows with an empty gift name and image URL.
            if (currentGift.msgInfo.f_emojiLinks == null) {
                throw new JSONException("no gift data");
            }
            // The gift details are a JSON string stored at index 3 of the first inner array.
            JSONArray arr = new JSONArray(currentGift.msgInfo.f_emojiLinks);
            JSONArray emojiArr = arr.getJSONArray(0);
            String infoStr = emojiArr.getString(3);
            JSONObject giftInfo = new JSONObject(infoStr);
            giftName = giftInfo.optString("giftName");
            count = giftInfo.optInt("number");
            currentGift.count = count;
            currentGift.fromRoleId = currentGift.msgInfo.f_fromRoleId;
            // The gift image URL is built from giftId alone.
            imgUrl = "https://cdn.gifts.example/gift/" + giftInfo.optInt("giftId") + ".png";
        } catch (JSONException e) {
        }

        ImageViewLoader.loadWithOptions(currentGift.msgInfo.f_fromRoleIcon, fromAvatar, ConfigHolder.primaryConfig);
        genderIcon.setVisibility(VISIBLE);
        // Sex values 1 and 2 pick an icon. Any other value hides it with INVISIBLE, which keeps
        // its layout space.
        if (currentGift.msgInfo.f_sex == 1) {
            genderIcon.setImageResource(ResIds3.ic_sex_male);
        } else if (currentGift.msgInfo.f_sex == 2) {
            genderIcon.setImageResource(ResIds3.ic_sex_female);
        } else {
            genderIcon.setVisibility(INVISIBLE);
        }
        nameText.setText(currentGift.msgInfo.f_fromRoleName);
        descText.setText("送了" + count + "个" + giftName);
        ImageViewLoader.loadWithOptions(imgUrl, giftImage, ConfigHolder.secondaryConfig);
        countText.setText("" + count);

        // The listener reads currentGift at click time. hideRunnable removes the listener once the
        // queue runs empty.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity context = ViewUtil.findActivity(v);
                if (context == null) {
                    return;
                }
                // Clicks do nothing when there is no host Activity or no current role.
                if (AccountMgr.getInstance().getCurrentRole() == null) {
                    return;
                }
                ComAvatarViewGroup.jumpToItem(context, CommonHeaderFactory.fromMsgInfo(currentGift.msgInfo));
            }
        });
    }

    private void slideIn() {
        // The image and count are blanked so they appear only after the slide-in stages.
        giftImage.setVisibility(GONE);
        countText.setText("");
        multiplyText.setText("");

        // The banner starts one full width to the left and slides to 0 over 100 ms.
        // slideInListener then starts the gift image.
        ViewHelper.setTranslationX(this, -viewWidth);
        Animator anim = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("translationX", -viewWidth, 0)).setDuration(100);
        anim.addListener(slideInListener);
        anim.start();
    }

    /**
     * Used by prepareAnimation as the total animation time in milliseconds for num units, which it
     * then divides by num.
     */
    public static double calcGiftValue(int num) {
        return (1.3 * MiscUtils.logBase(0.06 + 0.01 * num, 3) + 3.5) * 1000;
    }

    /**
     * Only pending handler posts are removed. An animation already running still calls its end
     * listener, which may post again.
     */
    public void cancelCallbacks() {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(countRunnable);
    }

    public void addGift(MsgInfo info) {
        // Only messages of type 39 are handled; null and all other types are ignored.
        if (info == null || info.f_type != 39) {
            return;
        }
        long fromRoleId = info.f_fromRoleId;
        // Gifts from the user's own roles skip the empty-link and noAni checks. They go to the
        // front so they show right after the current one.
        if (RoleManager.getInstance().containsRole(fromRoleId)) {
            // own gift: show before queued ones
            giftQueue.add(0, new GiftItem(info));
            if (!isShowing) {
                isShowing = true;
                scheduleHide(0);
            }
        } else if (!TextUtils.isEmpty(info.f_emojiLinks)) {
            String infoStr = null;

            boolean isNoAni = false;
            // The payload is parsed only when the raw text contains noAni. A parse failure leaves
            // isNoAni false, so the gift is still queued.
            if (info.f_emojiLinks.contains("noAni") ) {
                try {
                    JSONArray arr = new JSONArray(info.f_emojiLinks);
                    JSONArray emojiArr = arr.getJSONArray(0);
                    infoStr = emojiArr.getString(3);
                    JSONObject giftInfo = new JSONObject(infoStr);
                    isNoAni = giftInfo.optInt("noAni", 0) != 0;
                }
                catch (JSONException e) {
                }
            }
            // Gifts whose noAni value is nonzero are dropped entirely.
            if(!isNoAni){
                giftQueue.add(new GiftItem(info));
                if (!isShowing) {
                    isShowing = true;
                    scheduleHide(0);
                }
            }
        }
    }
}
