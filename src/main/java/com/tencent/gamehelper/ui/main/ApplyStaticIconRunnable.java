/*
 * Runnable that LoadTabIconTask posts to the UI thread; it applies a tab's bundled drawable
 * through TabBarIconPresenter.applyStaticIcon, using the task's stored fields.
 */
package com.tencent.gamehelper.ui.main;

class ApplyStaticIconRunnable implements Runnable {
    final LoadTabIconTask task;

    ApplyStaticIconRunnable(LoadTabIconTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LoadTabIconTask task = this.task;
        task.tabBarIconPresenter.applyStaticIcon(task.function, task.resources, task.button, task.packageName, task.activity);
    }
}
