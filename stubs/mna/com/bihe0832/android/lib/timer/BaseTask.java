// Stand-in for the timer task of the utility library shaded into the network accelerator SDK
// (mna.com.bihe0832.android.lib.timer), which is not available here: a task that TaskManager runs
// every getMyInterval() ticks of half a second, under its name.
package mna.com.bihe0832.android.lib.timer;

public abstract class BaseTask {
    public abstract int getMyInterval();

    public abstract void run();

    public abstract String getTaskName();
}
