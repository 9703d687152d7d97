/*
 * Controls playback: prepare, start, pause, seek, speed, mute and a time window, and it builds
 * session stats for a renderer. Its nested FilterChain puts each text element into a main queue,
 * and also into a window queue when the element's time lies in the current window. It keeps the
 * largest counter it has seen.
 */
package bili;

public interface PlaybackController {

    void prepare();

    void start();

    void pause();

    void seek(long position);

    void setSpeed(int speed);

    void updateWindow(long start, long end, long threshold);

    void setMuted(boolean muted);

    DanmakuSession.SessionStats createStats(BaseRenderer renderer, Invocation.Caller caller);

    interface Callback2 {

    }

    class FilterChain {
        public ScaledCounter maxCounter = new ScaledCounter(0L);
        public SortComparators mainQueue;
        public SortComparators windowQueue = new SortedItemQueue(0x4);
        public SortComparators backupQueue = new SortedItemQueue(0x0);
        public int mode;
        public long windowEnd;
        public long windowStart;

        public FilterChain(int mode, SortComparators.BaseComparator comparator) {
            this.mode = mode;
            this.mainQueue = new SortedItemQueue(0x0, false, null);
        }

        public FilterChain(int mode) {
            this.mode = mode;
            this.mainQueue = new SortedItemQueue(0x4);
        }

        /**
         * Returns the main queue's add result. If either add fails, the window bounds drop to 0
         * and 0, so after that only elements at time 0 fall inside. An element outside the window
         * counts as a window success.
         */
        public synchronized boolean accept(TextElement textElement) {
            long time = textElement.getTime();
            // 只有落在窗口时间内的元素才进入窗口队列
            boolean r = time >= this.windowStart && time <= this.windowEnd
                    ? ((SortedItemQueue) this.windowQueue).add(textElement)
                    : true;
            boolean r2 = ((SortedItemQueue) this.mainQueue).add(textElement);
            // Keeps whichever counter has the larger currentValue; on a tie, the existing
            // maxCounter stays.
            ScaledCounter sc = textElement.counter.currentValue > this.maxCounter.currentValue ? textElement.counter : this.maxCounter;
            this.maxCounter = sc;
            if (!r || !r2) {
                this.windowStart = 0;
                this.windowEnd = 0;
            }
            return r2;
        }

        public void reset() {
            this.windowStart = 0;
            this.windowEnd = 0;
        }

        /**
         * The main queue is always cleared; the window and backup queues are cleared only when
         * clearWindow is true.
         */
        public void clear(boolean clearWindow) {
            if (clearWindow) {
                SortedItemQueue windowQueue = (SortedItemQueue) this.windowQueue;
                windowQueue.clear();
                SortedItemQueue backupQueue = (SortedItemQueue) this.backupQueue;
                backupQueue.clear();
            }
            SortedItemQueue mainQueue = (SortedItemQueue) this.mainQueue;
            mainQueue.clear();
        }
    }
}
