/*
 * Runs on the UI thread after a schedule response to redraw the calendar marks for that response's
 * year.
 */
package com.tencent.gamehelper.ui.information.schedule;

class RefreshRunnable implements Runnable {
    final ScheduleLoadCallback callback;
    
    RefreshRunnable(ScheduleLoadCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.owner.markDaysOfYear(callback.year);
    }
}
