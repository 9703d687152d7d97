/*
 * Owns a HandlerThread and a Handler on its looper and creates them lazily, rebuilding whatever is
 * missing. Messages reaching the handler pass to a callback that can be replaced at any time. It
 * can also wrap the handler in a Messenger.
 */
package com.tencent.bible.zhiyun.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

class HandlerWorker implements Handler.Callback
{
    private HandlerThread          thread;
    private Handler                handler;
    private Messenger              messenger;
    private String                 threadName;
    private int                    priority = Process.THREAD_PRIORITY_DEFAULT;
    private boolean                useMessenger;
    private Handler.Callback       callback;

    /**
     * The short constructor turns the Messenger on and uses the default thread priority.
     */
    public HandlerWorker(String name, Handler.Callback callback)
    {
        this(name, true, callback);
    }

    private void setThreadName(String name)
    {
        this.threadName = name;
    }

    public Handler getHandler()
    {
        // Each call rechecks the thread, so callers always get a handler bound to a live looper
        // when the thread can run.
        ensureStarted();
        return handler;
    }

    public String getThreadName()
    {
        return threadName;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setCallback(Handler.Callback callback)
    {
        this.callback = callback;
    }

    protected void setUseMessenger(boolean value)
    {
        this.useMessenger = value;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    protected synchronized void ensureStarted()
    {
        // Rebuilds when any piece is missing. Name and priority are read only when a thread is
        // created, so their setters affect later threads only.
        if (this.thread == null || (!this.thread.isAlive()) || handler == null || (useMessenger && messenger == null))
        {
            if (this.thread == null)
            {
                this.thread = new HandlerThread(getThreadName(), getPriority());
            }
            if (!this.thread.isAlive())
            {
                this.thread.start();
            }
            if (this.thread.isAlive())
            {
                // The handler gets this object as its callback, so dispatch goes through
                // handleMessage below; getLooper waits until the thread has prepared its looper.
                this.handler = new Handler(this.thread.getLooper(), this);
            }
            if (useMessenger && handler != null)
            {
                this.messenger = new Messenger(handler);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message)
    {
        if (callback != null)
        {
            return callback.handleMessage(message);
        }
        // Returning false with no callback lets the Handler fall back to its own handleMessage.
        return false;
    }

    public HandlerWorker(String name, boolean useMessenger, Handler.Callback callback)
    {
        this(name, useMessenger, Process.THREAD_PRIORITY_DEFAULT, callback);
    }
    
    public HandlerWorker(String name, boolean useMessenger, int priority, Handler.Callback callback)
    {
        setThreadName(name);
        setUseMessenger(useMessenger);
        setPriority(priority);
        setCallback(callback);
        // Construction starts the thread at once rather than on the first getHandler call.
        ensureStarted();
    }

}
