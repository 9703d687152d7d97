/*
 * Draws scrolling comment items over a video in a fixed set of horizontal lanes. Callers push
 * items into a locked pending queue with addDanmaku. Once start marks the view running, each
 * onDraw pass draws and prunes every lane. At most once per spawn interval it then pops one queued
 * item, picks a lane for it with findLane and places it at the right edge. It then invalidates
 * itself so drawing repeats every frame; hiding the view with GONE drops both queued and on-screen
 * items.
 */
package com.tencent.wegame.videoplayer.common.danmaku;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import bili.Danmaku;
import bili.LogUtils;

import com.tencent.wegame.videoplayer.common.VideoUtils;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class DanmakuView extends View {
    /**
     * Both ends use the head, so the newest pending item is spawned first; every access locks on
     * this queue.
     */
    private final Deque<Danmaku> pendingQueue = new LinkedList();
    private int laneCount = 8;
    /**
     * 添加弹幕后拖延的时间，以保证弹幕彼此不会相互覆盖
     */
    private int spawnIntervalMs = 100;
    /**
     * Lanes holding more than this many items are skipped by findLane; it is also each lane list's
     * initial capacity.
     */
    private int maxLaneSize = 100;
    /**
     * Maps lane index 0..laneCount-1 to the items currently in that lane, in the order they were
     * added.
     */
    private HashMap<Integer, ArrayList<Danmaku>> lanes;

    private static Random random = new Random();

    /**
     * every lane's y offset
     */
    private int[] laneOffsets;

    /**
     * UI线程的视图状态
     */
    private static final int RUNNING = 1;
    private static final int DESTROYED = 3;

    private volatile int state = DESTROYED; // RUNNING, DESTROYED
    private long lastSpawnTime = 0;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void initialize() {
        createLanes();
        computeLaneOffsets();
    }

    @SuppressLint("UseSparseArrays")
    private void createLanes() {
        lanes = new HashMap<>(laneCount);
        for (int i = 0; i < laneCount; i++) {
            ArrayList<Danmaku>
                lane = new ArrayList<>(maxLaneSize);
            lanes.put(i, lane);
        }
    }

    private void computeLaneOffsets() {
        if (laneOffsets == null) {
            laneOffsets = new int[laneCount];
        }

        // Dp sizes are converted to pixels and rounded to nearest. With density 2, laneHeight is
        // 32, laneSpace is 20 and the first offset is 26, so lanes sit at 26, 78, 130 and so on.
        int laneHeight = (int) (16 * VideoUtils.density + 0.5);
        int laneSpace = (int) (10 * VideoUtils.density + 0.5);

        laneOffsets[0] = (int) (13 * VideoUtils.density + 0.5);
        for (int i = 0; i < laneCount - 1; i++) {
            laneOffsets[i + 1] = laneOffsets[i] + laneHeight + laneSpace;
        }
    }

    /**
     * 计算可以放置该弹幕的轨道中的一个
     *
     * @param danmaku
     * @return 如果找到，不小于0，否则，小于0
     */
    private int findLane(Danmaku danmaku) {
        try {
            // Any empty lane wins, lowest index first, so a quiet screen fills from the top.
            for (int laneIndex = 0; laneIndex < laneCount; laneIndex++) {
                final ArrayList<Danmaku> lane = lanes.get(laneIndex);

                if (lane.size() == 0) {
                    return laneIndex;
                }
            }

            // Otherwise all lanes are scanned in wrapped order from a random start. A start of 5
            // of 8 checks 5, 6, 7, 0 and on to 4.
            int startLaneIndex = random.nextInt(laneCount);
            for (int laneIndex = 0; laneIndex < laneCount; laneIndex++) {
                ArrayList<Danmaku> lane = lanes.get((startLaneIndex + laneIndex) % laneCount);

                if (lane.size() > maxLaneSize) {
                    continue;
                }

                // Only the lane's most recently added item is tested, and every lane is non-empty
                // at this point.
                Danmaku lastDanmaku =
                    lane.get(lane.size() - 1);

                if (danmaku.willHit(lastDanmaku)) {
                    continue;
                }
                return ((startLaneIndex + laneIndex) % laneCount);
            }

            // A negative result makes onDraw put the item back in the queue.
            return -1;
        } catch (Exception e) {
            LogUtils.d(e);
            return -1;
        }
    }

    private void init() {

        setBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        initialize();
    }

    public void addDanmaku(Danmaku danmaku) {
        synchronized (pendingQueue) {
            // The item is added at the head, so it is polled before older pending items.
            this.pendingQueue.offerFirst(danmaku);
        }
    }

    public void start() {
        // The first invalidate triggers onDraw, which keeps invalidating itself while the state
        // stays RUNNING.
        state = RUNNING;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == RUNNING) {
            try {
                // Clear Canvas
                canvas.drawColor(Color.TRANSPARENT);

                // Draw Danmaku
                for (int laneIndex = 0; laneIndex < lanes.size(); laneIndex++) {
                    List<Danmaku> lane = lanes.get(laneIndex);

                    // Removing through the iterator lets items whose isOut is true be dropped
                    // mid-loop without a ConcurrentModificationException.
                    Iterator<Danmaku> iter = lane.iterator();

                    while (iter.hasNext()) {
                        Danmaku danmaku = iter.next();

                        if (danmaku.isOut()) {
                            iter.remove();
                            continue;
                        }

                        danmaku.draw(canvas);
                    }
                }

                // Add Danmaku
                long now = System.currentTimeMillis();
                // At most one item spawns per frame, and only after more than spawnIntervalMs
                // since the last attempt, even a failed attempt.
                if (now - lastSpawnTime > spawnIntervalMs) {
                    lastSpawnTime = System.currentTimeMillis();

                    Danmaku danmaku;
                    synchronized (pendingQueue) {
                        danmaku = pendingQueue.pollFirst();
                    }

                    if (danmaku != null) {
                        int laneIndex = findLane(danmaku);

                        if (laneIndex >= 0) {
                            // The item starts two pixels inside the right edge, at the chosen
                            // lane's y offset.
                            danmaku.setStartPosition(canvas.getWidth() - 2, laneOffsets[laneIndex]);
                            danmaku.draw(canvas);
                            lanes.get(laneIndex).add(danmaku);
                        }
                        else {
                            // Put it back to the queue
                            this.addDanmaku(danmaku);
                        }

                    }
                }
            } catch (Exception e) {
                LogUtils.d(e);
            }
            invalidate();
        } else {
            // When not running, CLEAR mode wipes the canvas fully.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Offsets depend only on VideoUtils.density, so this refills the existing array with the
        // same values.
        computeLaneOffsets();
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE discards pending and displayed items; other visibility values are passed straight
        // through.
        if (visibility == View.GONE) {
            synchronized (pendingQueue) {
                pendingQueue.clear();
            }

            for (Integer key : lanes.keySet()) {
                lanes.get(key).clear();
            }

            invalidate();
        }

        super.setVisibility(visibility);
    }
}
