/*
 * Cycles through a list of AvatarTextInfo items on the main-thread handler and hands one item at a
 * time to the callback after a random delay. start resets the position and posts the first tick.
 * Each run of tickTask dispatches the next item and, while running, posts itself again with a new
 * delay. stop removes the pending task and clears the flag, and tick calls stop itself when the
 * list is null or empty, so an empty list ends the loop.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.os.Handler;

import bili.AppContext;
import bili.AvatarTextInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 根据定时器轮播数据
 */
public class CarouselTimer {

    public  interface ItemCallback {
        // 每轮播一条数据展示
        void onItemShown(AvatarTextInfo avatarTextInfo);
    }

    private ItemCallback callback;

    /**
     * Bounds in milliseconds for randomDelay: the lower one is inclusive and the upper one
     * exclusive.
     */
    private final int[] intervals = new int[]{400, 5000};//随机时间范围

    private Handler handler = AppContext.getInstance().getMainHandler();

    /**
     * 轮播显示信息
     */
    private List<AvatarTextInfo> items = new ArrayList<>();
    /**
     * 当前已轮播的条数
     */
    private int index = 0;
    /**
     * 是否开启了定时器
     */
    private boolean running = false;


    public CarouselTimer(ItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when the list is null, tick is past the end, or no callback is set.
     */
    private void dispatchItem(int tick) {
        if (items !=null && tick < items.size() && callback != null) {
            this.callback.onItemShown(items.get(tick));
        }
    }

    /**
     * 取消延迟任务
     */
    private void cancelTick() {
        if (tickTask == null) {
            return;
        }
        handler.removeCallbacks(tickTask);
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            tick();
            //随机延迟下一条数据轮播
            cancelTick();
            if (running) {
                scheduleTick();
            }
        }
    };

    /**
     * 获取随机延迟间隔
     */
    private int randomDelay() {
        Random random = new Random();
        // Example: nextInt(5000 - 400) returns 0..4599, and adding 400 gives a delay of 400..4999
        // ms.
        return random.nextInt(intervals[1] - intervals[0]) + intervals[0];
    }

    /**
     * 轮播一条新数据
     */
    public void tick() {
        if (items == null || items.size() <= 0) {
            stop();
            return;
        }
        // Wraps around. With 3 items, once index reaches 3 the next call shows item 0 and leaves
        // index at 1.
        if (index >= items.size()) {
            index = 0;
            dispatchItem(index);
            index = index + 1;
        } else {
            dispatchItem(index);
            index = index + 1;
        }
    }

    /**
     * 随机延迟5秒之内轮播
     */
    public void scheduleTick() {
        handler.postDelayed(tickTask, randomDelay());
    }

    /**
     * 更新轮播信息
     */
    public void setItems(List<AvatarTextInfo> items) {
        this.items = items;
    }
    /**
     * 开始轮播
     */
    public void start() {
        // Ignores repeated start calls while running, so a second chain of tasks is never posted.
        if (running) return;
        index = 0;
        running = true;
        scheduleTick();
    }

    /**
     * 停止轮播
     */
    public void stop() {
        cancelTick();
        running = false;
    }
}
