/*
 * Floating window that shows chat messages one at a time as single-line scrolling danmaku.
 * Producers call enqueue, which filters messages by the three show flags and adds them to
 * pendingMessages on the main thread. A self-rescheduling runnable on the main-thread handler
 * takes one message per tick. It builds styled text according to the message type, adds it to the
 * DanmakuView, and schedules the next tick once that item's duration has passed. While nothing is
 * being shown the window is made touch-transparent, and while a danmaku is shown it can take
 * touches, so it can be dragged. show and hide add and remove the window, and release stops the
 * loop.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.TextFormatter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmakuFloatingView extends BaseFloatingView {

    private DanmakuView danmakuView;
    private FrameLayout container;
    private DanmakuContext danmakuContext;

    public DanmakuFloatingView(Context context, int layoutId) {
        super(context);
        View view = View.inflate(context, layoutId, this);
        container = view.findViewById(IdRes4.container);
        danmakuView = view.findViewById(IdRes4.danmaku_view);
        initDanmaku();
        // 开启延时调度
        handler.post(scheduleTask);
    }

    /**
     * 16 dp converted to pixels once, through the application context, and used as the size for
     * every danmaku.
     */
    private float textSize = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 16.0F);

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and changed only on the main thread. enqueue and clearPending post to the handler when
     * called from elsewhere, so the list needs no locking against scheduleTask.
     */
    private List<MsgInfo> pendingMessages = new ArrayList<>();

    private boolean showNoticeDanmaku = true;
    private boolean showFreeDanmaku = true;
    private boolean showChatDanmaku = true;

    private Runnable scheduleTask = new Runnable() {
        @Override
        public void run() {
            // Clears any other queued tick, so that after this run posts its next one, exactly one
            // tick is pending.
            handler.removeCallbacks(this);
            handler.removeCallbacks(scheduleTask);
            if (danmakuView == null) return; // view may be released when this run
            int size = pendingMessages.size();
            if (size > 0) {
                // The message is taken from the queue even when the window is hidden. In that case
                // it is dropped rather than kept for later.
                MsgInfo info = pendingMessages.remove(0);
                if (!visible) {
                    container.setBackgroundDrawable(null);
                    handler.postDelayed(scheduleTask, 1000L);
                } else {
                    CharSequence text = null;
                    // Types 15 and 41 are notices, and type 39 goes to buildPriceText. Every other
                    // type is chat and is built only when showChatDanmaku is on. A null result
                    // leads to the empty branch below.
                    switch (info.f_type) {
                        case 15:
                        case 41:
                            text = buildNoticeText(info);
                            break;
                        case 39:
                            // 付费弹幕
                            text = buildPriceText(info);
                            break;
                        default:
                            // 普通聊天
                            if (showChatDanmaku) {
                                text = buildChatText(info);
                            }
                            break;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        container.setBackgroundResource(ResIds3.danmaku_bg);
                        long duration = addDanmaku(text);
                        // The next message waits for this one's duration, which is used here as
                        // milliseconds, plus 200 ms. When nothing is shown, the loop simply polls
                        // again after 1000 ms.
                        handler.postDelayed(scheduleTask, duration + 200L);
                    } else {
                        container.setBackgroundDrawable(null);
                        handler.postDelayed(scheduleTask, 1000L);
                    }
                    if (layoutParams != null && windowManager != null) {
                        // The window is made not touchable only when nothing was added, so touches
                        // pass to whatever lies beneath. While a danmaku is shown the flag is
                        // dropped, so the drag handling in the base class can receive touches.
                        layoutParams.flags = (TextUtils.isEmpty(text) ?
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE : 0) |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                        windowManager.updateViewLayout(DanmakuFloatingView.this, layoutParams);
                    }
                }
            } else {
                    // With an empty queue the background is cleared and the window goes back to
                    // passing touches through until the next poll.
                    container.setBackgroundDrawable(null);
                handler.postDelayed(scheduleTask, 1000L);
                if (layoutParams != null && windowManager != null) {
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                    windowManager.updateViewLayout(DanmakuFloatingView.this, layoutParams);
                }
            }
        }
    };

    private long addDanmaku(CharSequence text) {
        // Each item is a right-to-left scrolling danmaku. Its userId is taken from the hash of the
        // text.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.userId = text.hashCode();
        danmaku.isGuest = false;
        danmaku.text = text;
        danmaku.padding = 0;
        danmaku.priority = 1;
        danmaku.isLive = true;
        // Stamped with the view's current time, so the item starts at once instead of waiting on a
        // timeline.
        danmaku.setTime(danmakuView.getCurrentTime());
        danmaku.textSize = textSize;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0; // 不显示阴影
        danmakuView.addDanmaku(danmaku);
        // The returned duration sets the spacing between messages in scheduleTask.
        return danmaku.duration.value;
    }

    private CharSequence buildPriceText(MsgInfo info) {
        if (info == null || info.f_type != 39 || info.f_emojiLinks == null) {
            return null;
        }
        JSONObject data = null;
        try {
            // Takes the fourth element of the first inner array of the f_emojiLinks JSON and
            // parses that string as an object. A parse failure leaves data null, and the message
            // is skipped.
            JSONArray arr = new JSONArray(info.f_emojiLinks);
            String str = arr.getJSONArray(0).getString(3);
            data = new JSONObject(str);
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
        if (data == null) return null;
        int price = data.optInt("price");
        // A price of zero, a negative price or a missing price counts as free. Free ones are
        // hidden while showFreeDanmaku is off, and paid ones are always built.
        if (price <= 0 && !showFreeDanmaku) {
            return null;
        }
        SpannableString text = new SpannableString(info.f_fromRoleName + "：" + info.f_content);
        // The whole "name：content" line is drawn in one yellow colour.
        text.setSpan(new ForegroundColorSpan(0xFFF9DB0F),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(text);
        return sb;
    }

    private CharSequence buildNoticeText(MsgInfo info) {
        if (info == null || !showNoticeDanmaku) {
            return null;
        }
        SpannableStringBuilder sb;
        // Type 15 shows the sender in orange brackets, followed by the content with emoji links
        // drawn as 16 dp images.
        if (info.f_type == 15) {
            String name = "【" + info.f_fromRoleName + "】";
            String content = "" + info.f_content;
            sb = new SpannableStringBuilder(name);
            sb.setSpan(new ForegroundColorSpan(0xFFF95A08),
                    0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 名字
            int size = DensityUtil.dp2px(getContext(), 16.0F);
            CharSequence contentText =
                    TextFormatter.formatEmoji(content, info.f_emojiLinks, size, size);
            if (contentText != null)
                sb.append(contentText);
            return sb;
        }
        if (info.f_type == 41) {
            String name = info.f_fromRoleName;
            String content = "" + info.f_content;
            // Type 41 content begins with the sender's name, so the first literal occurrence is
            // removed before the coloured name is put in front. Pattern.quote stops characters in
            // the name from acting as regex syntax. Example: name "Ann" and content "Ann joined"
            // give a blue "Ann" followed by " joined".
            content = content.replaceFirst(Pattern.quote(info.f_fromRoleName), "");
            sb = new SpannableStringBuilder(name);
            sb.setSpan(new ForegroundColorSpan(0xFF24BAF6),
                    0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 名字
            sb.append(content);
            return sb;
        }
        return null;
    }

    private CharSequence buildChatText(MsgInfo info) {
        if (info == null) {
            return null;
        }
        // Type 0 is ordinary text, shown as the name, an orange "说：" and the emoji-formatted
        // content.
        if (info.f_type == 0) {
            SpannableString name = new SpannableString(info.f_fromRoleName + " ");
            SpannableString sep = new SpannableString("说：");
            sep.setSpan(new ForegroundColorSpan(0xFFF95A08),
                    0, sep.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int size = DensityUtil.dp2px(getContext(), 16.0F);
            CharSequence content =
                    TextFormatter.formatEmoji(info.f_content, info.f_emojiLinks, size, size);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(name);
            sb.append(sep);
            sb.append(content);
            return sb;
        }
        // For other chat types, the type name stands in for the content, with the speaker's name
        // before it when there is one. Without a type name the result is null and the message is
        // skipped.
        SpannableStringBuilder sb = null;
        if (!TextUtils.isEmpty(info.f_typeName)) {
            sb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(info.f_fromRoleName)) {
                SpannableString name = new SpannableString(info.f_fromRoleName + " ");
                SpannableString sep = new SpannableString("说：");
                sep.setSpan(new ForegroundColorSpan(0xFFF95A08),
                        0, sep.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(name);
                sb.append(sep);
            }
            sb.append(info.f_typeName);
        }
        return sb;
    }

    public void setShowNoticeDanmaku(boolean showNoticeDanmaku) {
        this.showNoticeDanmaku = showNoticeDanmaku;
        clearPending();
    }

    public void setShowFreeDanmaku(boolean showFreeDanmaku) {
        this.showFreeDanmaku = showFreeDanmaku;
        clearPending();
    }

    public void setShowChatDanmaku(boolean showChatDanmaku) {
        this.showChatDanmaku = showChatDanmaku;
        clearPending();
    }

    public void clearPending() {
        // The queue is emptied only when all three kinds are off. Posting runs the clear on the
        // main thread, after any adds that were already posted.
        if (showChatDanmaku || showNoticeDanmaku || showFreeDanmaku) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingMessages.clear();
            }
        });
    }

    private void initDanmaku() {
        //设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 1); // 滚动弹幕最大显示1行
        //设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true); // 滚动弹幕
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true); // 顶部弹幕

        danmakuContext = DanmakuContext.create();
        // Overlapping is prevented for scrolling and top danmaku, and scrolling items are limited
        // to one line. The SpannedCacheStuffer lets spans such as colours and emoji be drawn.
        danmakuContext.setDanmakuStyle(0)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1f)
                .setCacheStuffer(new SpannedCacheStuffer(), cacheProxy)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (this.danmakuView != null) {
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    // Playback starts only after the view reports that it is prepared.
                    danmakuView.start();
                }
            });
            // The parser yields an empty set, because every item is added live through addDanmaku.
            danmakuView.prepare(new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            }, danmakuContext);
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    private BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // When the library releases an item, its spanned text is replaced so that it no longer
            // holds the spans.
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    // 弹幕窗口的 y 起点为 -屏幕高度/2 + 150
    @Override
    protected void addViewWithSize(View view, int width, int height) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // 计算y的起始位置
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        layoutParams.x = 0;
        // Example: with a screen height of 1920 px, y is -960 + 150 = -810, which moves the window
        // up by half the screen minus 150 px.
        layoutParams.y = -dm.heightPixels / 2 + 150;

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        try {
            windowManager.addView(view, layoutParams);
        } catch (Throwable t) {
            // Nulling the manager on failure makes show leave visible false. The scheduler then
            // drops messages, and the flag updates are skipped.
            windowManager = null;
            TLog.e("DanmukaFloatingView", "");
            TGTToast.showToast(context.getString(ResourceIds2.float_window_add_failed));
        }
    }

    private boolean visible = false;

    public void show() {
        if (!visible) {
            // The window is added only on the hidden-to-shown transition, which stops the same
            // view from being added twice.
            super.addToWindow(this);
        }
        container.setVisibility(View.VISIBLE);
        container.setBackgroundDrawable(null);
        // visible tracks whether the window was really added, not just whether show was called.
        visible = windowManager != null;
    }

    public void hide() {
        if (visible) {
            super.removeView();
        }
        container.setVisibility(View.GONE);
        visible = false;
    }

    public void release() {
        // Stops the tick loop before the view is released. A run that has already started returns
        // early on the null check.
        handler.removeCallbacks(scheduleTask);
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    public void enqueue(final MsgInfo msg) {
        if (msg == null) return;
        if (!showChatDanmaku && !showNoticeDanmaku && !showFreeDanmaku) return;
        int type = msg.f_type;
        // 类型 15、41 受 showNoticeDanmaku 控制
        if (type == 15 || type == 41) {
            if (!showNoticeDanmaku) return;
        }
        // 类型 39 以外受 showChatDanmaku 控制
        else if(!showChatDanmaku && type != 39) {
            return;
        }
        // Calls from other threads are handed to the main looper, so the list is only changed on
        // the thread that scheduleTask runs on.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pendingMessages.add(msg);
                }
            });
        } else {
            pendingMessages.add(msg);
        }
    }
}
