/*
 * Abstract task with links to its parent and child tasks, done and running flags, and a handler
 * through which it reports finishing. postSuccess and postFailure both send the task itself as the
 * message object, with what set to 2 or to 3.
 */
package bili;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<R, E> {
    public Handler handler;
    public final List<Task<?, ?>> children = new ArrayList<>(0);
    public final List<Task<?, ?>> parents = new ArrayList<>(0);
    public boolean done;
    public boolean running;
    public String tag = "";

    public abstract void execute();

    public abstract E getError();

    public abstract R getResult();

    public abstract String getTag();

    public abstract void start();

    public final void postSuccess() {
        // handler must be set before either post method runs, since a null handler throws here.
        Message message = handler.obtainMessage(2);
        message.obj = this;
        handler.sendMessage(message);
    }

    public final void postFailure() {
        Message message = handler.obtainMessage(3);
        message.obj = this;
        handler.sendMessage(message);
    }
}
