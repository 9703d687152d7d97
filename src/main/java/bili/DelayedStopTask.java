/*
 * Runnable that stops its ServiceCore unless already stopped, setting the stopped flag before
 * calling stop.
 */
package bili;

public final class DelayedStopTask implements Runnable {
    public final ServiceCore owner;
    @Override
    public final void run() {
        if (owner.stopped) {
            return;
        }
        ServiceCore.setStopped(owner, true);
        ServiceCore.stop(owner);
    }
    public DelayedStopTask(ServiceCore owner) {
        this.owner = owner;
    }
}
