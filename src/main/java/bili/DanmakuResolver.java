/*
 * Holds the current danmaku load as a FutureTask and defines the Callable that performs it.
 * LoadTask reads its Context through a weak reference and, when remote fetching is on, tries
 * DanmakuLoader up to three times. It tags a successful document with the request's ids and hands
 * the result, possibly null, to the callback. cancel interrupts an unfinished task, drops the
 * reference and purges the shared executor.
 */
package bili;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import tv.danmaku.android.log.BLog;

public class DanmakuResolver {
    /**
     * Volatile so a cancel from one thread sees the task assigned on another.
     */
    public volatile FutureTask<DanmakuDocument> loadTask;

    public void cancel() {
        // A task that has already finished is neither cancelled nor cleared.
        if (loadTask != null && !loadTask.isDone()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Purge runs on every call, even when nothing was cancelled.
        TaskExecutor.INSTANCE.executor.purge();
    }

    public class LoadTask implements Callable {
        /**
         * Holding the Context weakly lets it be collected. If it is gone when call runs, nothing
         * is loaded, no callback fires and null is returned.
         */
        public final WeakReference<Context> contextRef;
        public LoadCallback callback;
        public boolean fetchRemote;
        public final DanmakuItem request;

        public LoadTask(@NonNull Context context, DanmakuItem request, boolean fetchRemote,
                        LoadCallback loadCallback) {
            super();
            this.contextRef = new WeakReference<>(context);
            this.request = request;
            this.fetchRemote = fetchRemote;
            callback = loadCallback;
        }

        @Override
        public Object call() {
            final Context context = contextRef.get();
            DanmakuDocument document = null;
            if (context != null) {
                BLog.i("DanmakuResolver", "loadDanmaku: avid:" + this.request.avid + " cid:" + this.request.cid);
                // With fetchRemote false no load is tried, but the callback below still runs and
                // receives a null document.
                if (this.fetchRemote) {
                    long avid = this.request.avid;
                    long cid = this.request.cid;
                    BLog.i("DanmakuResolver",
                            "load danmaku from remote by new interface avid:" + avid + " cid:" + cid);

                    // Up to three attempts to load from remote
                    for (int i = 0; i < 3; ++i) {
                        BLog.i("DanmakuResolver", "resolve remote danmaku "
                                + (i + 1) + " time!");

                        document = DanmakuLoader.load(avid, cid, 1, 1L);
                        // The loop stops at the first non-null result; if all three attempts
                        // return null, document stays null.
                        if (document != null) break;
                    }

                    if (document != null) {
                        // Tags the document as coming from the new interface and copies avid and
                        // cid from the request, so the result carries the ids it was asked for.
                        document.putExtra("new_danmaku", Boolean.TRUE);
                        document.avid = this.request.avid;
                        document.cid = this.request.cid;
                    }
                }
                // The callback is cast to DanmakuLoadHandler, so any other LoadCallback
                // implementation throws ClassCastException here.
                if (this.callback != null) {
                    ((DanmakuLoadHandler) this.callback).onDanmakuLoaded(this.request, document);
                }
            }

            return document;
        }
    }

    /**
     * Has no methods; callers are reached only through the DanmakuLoadHandler cast in call.
     */
    public interface LoadCallback {}
}
