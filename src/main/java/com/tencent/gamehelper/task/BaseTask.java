/*
 * Runs a task and reports success or failure once to the TaskHandler passed to runTask. The
 * subclass does the work in startItemTask and calls runResult.
 */
package com.tencent.gamehelper.task;

import bili.TaskHandler;

public abstract class BaseTask
{
    private TaskHandler mTaskHandler;

    /**
     * Clears the handler after reporting, so any later runResult call does nothing until runTask
     * sets a new handler.
     */
    public void runResult(boolean isSuccess)
    {
        if (this.mTaskHandler != null)
        {
            this.mTaskHandler.onResult(isSuccess);
            this.mTaskHandler = null;
        }
    }

    public void runTask(TaskHandler taskHandler)
    {
        this.mTaskHandler = taskHandler;
        startItemTask();
    }

    protected abstract void startItemTask();
}
