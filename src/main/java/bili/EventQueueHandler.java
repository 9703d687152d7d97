/*
 * Delivers queued events to one subscriber on this handler's looper, in batches limited by time.
 * enqueue adds a pooled QueuedEvent and posts a message only when eventPending is false;
 * handleMessage then drains the queue through subscriber.invokeSubscriber until it is empty or
 * maxMillisPerLoop has passed, in which case it posts itself again so the looper can run other
 * work. eventPending is the flag shared by both methods that decides when a new message is needed.
 */
package bili;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

final class EventQueueHandler extends Handler {
    private final Config subscriber;
    private final int maxMillisPerLoop;
    private final QueuedEventList queue;

    private boolean eventPending;

    EventQueueHandler(Config subscriber, Looper looper, int maxMillisPerLoop) {
        super(looper);
        this.subscriber = subscriber;
        this.maxMillisPerLoop = maxMillisPerLoop;
        queue = new QueuedEventList();
    }

    void enqueue(SubscriberRecord subscription, Object event) {
        QueuedEvent pendingPost = QueuedEvent.obtain(subscription, event);
        synchronized (this) {
            queue.add(pendingPost);
            if (!eventPending) {
                eventPending = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                QueuedEvent pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            // An enqueue that ran between the two polls saw the flag still true
                            // and posted nothing, so the second poll under the lock keeps its
                            // event from being left behind; clearing the flag here under that same
                            // lock makes the next enqueue post.
                            eventPending = false;
                            return;
                        }
                    }
                }
                subscriber.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // With a limit of 10 and 12 ms spent, the remaining events wait for the reposted
                // message instead of holding the looper.
                if (timeInMethod >= maxMillisPerLoop) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // If invokeSubscriber throws, rescheduled is still false, so the flag clears and the
            // next enqueue posts a fresh message.
            eventPending = rescheduled;
        }
    }
}
