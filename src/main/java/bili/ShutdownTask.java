/*
 * A Runnable that logs at INFO level and then sets the given core's state to SHUTDOWN.
 */
package bili;

public final class ShutdownTask implements Runnable {
    public final ServiceCore core;

    public ShutdownTask(ServiceCore serviceCore) {
        this.core = serviceCore;
    }

    @Override
    public void run() {
        this.core.logger.log(MonetLogger.Level2.INFO, "Entering SHUTDOWN state");
        this.core.stateHolder.setState(ServiceState.SHUTDOWN);
    }
}
