package bili;

public final class PendingAddTask implements Runnable {
    public final ServiceCore.StateHolder owner;
    public final PendingRequest item;

    public PendingAddTask(ServiceCore.StateHolder owner, PendingRequest item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        // When paused, the item gets the default result only; otherwise, when not ready, it is
        // queued.
        if (owner.outer.paused) {
            item.deliver(ServiceCore.DEFAULT_RESULT);
        } else if (!owner.outer.ready) {
            owner.outer.pending.add(item);
        }
    }
}
