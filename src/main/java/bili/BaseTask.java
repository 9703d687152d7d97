/*
 * Defines the shared state of a background task: a priority, connection and read timeouts in
 * milliseconds (30000 and 20000 by default), and enabled, verbose, finished and running flags.
 * Subclasses supply the request handling in perform and the run logic in execute.
 */
package bili;

public abstract class BaseTask {
    protected int priority;
    protected int connectTimeout = 30*1000;
    protected int readTimeout = 20*1000;
    protected boolean enabled = true;
    public boolean verbose = false;
    public boolean finished = false;
    protected boolean running = false;

    abstract public TaskResponse perform(TaskRequest fix) throws Exception;
    abstract public void execute();

    public int getPriority() {
        return this.priority;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
