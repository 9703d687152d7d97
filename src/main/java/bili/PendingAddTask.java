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
        // The two checks are independent. When paused and not ready, the item gets the default
        // result and is also queued.
        if (owner.outer.paused) {
            item.deliver(ServiceCore.DEFAULT_RESULT);
        }
        if (!owner.outer.ready) {
            owner.outer.pending.add(item);
        }
    }
}
