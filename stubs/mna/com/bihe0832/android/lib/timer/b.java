// Stand-in for the timer of the utility library shaded into the network accelerator SDK, under the
// shortened names some of the app's code uses (mna.com.bihe0832.android.lib.timer): f() is
// TaskManager.getInstance(), c(task) adds a task and g(name) removes one.
package mna.com.bihe0832.android.lib.timer;

public class b {
    private static final b INSTANCE = new b();

    private b() {
    }

    public static b f() {
        return INSTANCE;
    }

    public void c(BaseTask task) {
        TaskManager.getInstance().addTask(task);
    }

    public void g(String taskName) {
        TaskManager.getInstance().removeTask(taskName);
    }
}
