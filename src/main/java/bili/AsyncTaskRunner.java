package bili;

import android.app.Activity;

import com.tencent.bible.utils.thread.ThreadPool;

/**
 * Runs a task on a background thread and hands its result to a callback on the main thread. When
 * an activity is given, the callback is skipped if the activity is finishing or destroyed by the
 * time the result is ready.
 */
public class AsyncTaskRunner {

    /**
     * Work done off the main thread; its result goes to the callback.
     */
    public abstract static class AsyncTask2<R> {
        public abstract R run();
    }

    /**
     * Work on an input given when the task is made.
     */
    public abstract static class BackgroundTask<I, R> extends AsyncTask2<R> {
        private final I input;

        public BackgroundTask(I input) {
            this.input = input;
        }

        public abstract R doInBackground(I input);

        @Override
        public R run() {
            return doInBackground(input);
        }
    }

    /**
     * Gets the task's result on the main thread.
     */
    public interface AsyncCallback<R> {
        void run(R result);
    }

    public static <R> void execute(final Activity activity, final AsyncTask2<R> task, final AsyncCallback<R> callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final R result = task.run();
                if (callback == null) {
                    return;
                }
                UiThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                            return;
                        }
                        callback.run(result);
                    }
                });
            }
        });
    }

    public static <R> void execute(AsyncTask2<R> task, AsyncCallback<R> callback) {
        execute(null, task, callback);
    }

    public static <R> void runAsync(AsyncTask2<R> task, AsyncCallback<R> callback) {
        execute(null, task, callback);
    }

    public static <I, R> void executeWithInput(Activity activity, BackgroundTask<I, R> task, AsyncCallback<R> callback) {
        execute(activity, task, callback);
    }
}
