/*
 * Android service that keeps a list of DownloadMission entries and reports each task's start,
 * progress and finish to its listener on the main thread. Mission threads post STARTED, PROGRESS
 * and FINISHED messages to a main-looper handler, which unpacks them and calls the listener. A
 * mission removes itself from the list when its task ends. cancelDownload, also reached through
 * onStartCommand with the "task_2_cancel" extra, removes a cancelable mission by task id and
 * reports it finished as cancelled. The list only exists after onCreate has run.
 */
package com.tencent.wegame.common.downloadservice.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import bili.DownloadTaskListener;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.downloadservice.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalDownloadService extends Service {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posted
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            if (what == STARTED) {
                DownloadMission target = (DownloadMission) msg.obj;
                notifyStarted(target);
            } else if (what == PROGRESS) {
                // PROGRESS carries {mission, Integer rate} and FINISHED carries {mission, Boolean
                // success, Boolean cancel}; these casts must match how run and cancelDownload
                // build the arrays.
                final Object[] args = (Object[]) msg.obj;
                DownloadMission target = (DownloadMission) args[0];
                int progress = (Integer) args[1];
                notifyProgress(target, progress);
            } else if (what == FINISHED) {
                final Object[] args = (Object[]) msg.obj;
                DownloadMission target = (DownloadMission) args[0];
                boolean success = (Boolean) args[1];
                boolean cancel = (Boolean) args[2];
                notifyFinished(target, success, cancel);
            }
        }
    };

    /**
     * Message codes for the handler; they only need to be distinct.
     */
    private static final int STARTED = 0;
    private static final int PROGRESS = 1;
    private static final int FINISHED = 2;

    private void notifyStarted(DownloadMission target) {
        if (target.listener != null) {
            target.listener.onStart(target.task);
        }
    }

    private void notifyProgress(DownloadMission target, int progress) {
        if (target.listener != null) {
            target.listener.onProgress(target.task, progress);
        }
    }

    private void notifyFinished(DownloadMission target, boolean success, boolean cancel) {
        if (target.listener != null) {
            target.listener.onFinish(target.task, success, cancel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new LocalBinder, which adds nothing to Binder.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
    }

    private List<DownloadMission> missions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Copy-on-write lets cancelDownload iterate while mission threads remove themselves,
        // without a ConcurrentModificationException.
        missions = new CopyOnWriteArrayList<>();
    }

    public void cancelDownload(final String id) {
        TLog.d("LocalDownloadService", "Cancel download" + id);
        // A null or empty id, such as from an intent without the extra, is logged and ignored.
        if (TextUtils.isEmpty(id)) {
            TLog.e("LocalDownloadService", "Cancel download error :" + id);
            return;
        }

        final DownloadMission target;
        {
            DownloadMission found = null;
            for (DownloadMission mission : missions) {
                // The first mission whose task id matches is taken; an unknown id returns
                // silently.
                if (mission.task.id().equals(id)) {
                    found = mission;
                    break;
                }
            }

            if (found == null) {
                return;
            }
            target = found;
        }

        if (!target.task.isCancelable()) {
            TLog.e("LocalDownloadService", "Not cancelable : " + target.task);
            return;
        }
        // Removing it here turns the later remove in the mission's own finally block into a no-op.
        missions.remove(target);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // FINISHED with success false and cancel true is posted before cancel() is called.
                // The mission's finally block posts FINISHED only for a task that is not canceled,
                // so this message is the cancel report.
                handler.obtainMessage(FINISHED, new Object[]{target, false, true}).sendToTarget();
                target.task.cancel();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String id = intent.getStringExtra("task_2_cancel");
            TLog.d("LocalDownloadService", "onStartCommand cancel ?" + id);
            cancelDownload(id);
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed; each
        // command only carries a cancel request.
        return Service.START_NOT_STICKY;
    }

    private class DownloadMission implements Runnable {

        public DownloadTask task;
        public DownloadTaskListener listener;

        /**
         * Must be set before run, which reaches the handler and the mission list only through this
         * reference.
         */
        LocalDownloadService service;

        @Override
        public void run() {
            boolean success = false;
            Log.d("LocalDownloadService", "Missions Start " + this);
            try {
                // STARTED is posted before execute, so the listener sees onStart ahead of any
                // progress.
                service.handler.obtainMessage(STARTED, this).sendToTarget();
                DownloadTask.ProgressCallback reporter = new DownloadTask.ProgressCallback() {
                    @Override
                    public void onProgress(int mRate) {
                        service.handler.obtainMessage(PROGRESS, new Object[]{DownloadMission.this, mRate}).sendToTarget();

                        // On every progress tick, a task that reports itself canceled has cancel
                        // called again.
                        if (task.isCanceled()) {
                            task.cancel();
                        }
                    }
                };
                // If execute throws, success stays false, the finally block still runs, and the
                // exception then propagates.
                success = task.execute(reporter);
            } finally {
                Log.d("LocalDownloadService", "Missions End " + this);
                service.missions.remove(this);
                // A canceled task gets no FINISHED from here; the cancel path in cancelDownload
                // posts its own with cancel set to true.
                if (!task.isCanceled()) {
                    service.handler.obtainMessage(FINISHED, new Object[]{this, success, false}).sendToTarget();
                }
            }
        }

        @Override
        public String toString() {
            return "Mission{" +
                    "task=" + task +
                    '}';
        }
    }
}
