/*
 * Task that passes its name and arguments to ko4 and, in a(), calls owner.onTask(false, 2, 0).
 */
package bili;

public class OwnedTask extends ko4 {
    public final TaskOwner owner;

    public OwnedTask(TaskOwner reference, String execName, Object... args) {
        super(execName, args);
        this.owner = reference;
    }

    @Override
    public void a() {
        owner.onTask(false, 2, 0);
    }
}
