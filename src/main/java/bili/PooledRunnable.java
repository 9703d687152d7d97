/*
 * Runnable base that runs execute with its pool context attached, then restores whatever context
 * attach returned, even when execute throws.
 */
package bili;

public abstract class PooledRunnable implements Runnable {
    public final ScopedContext pool;

    public PooledRunnable(ScopedContext pool){
        this.pool = pool;
    }

    public abstract void execute();

    @Override
    public final void run() {
        ScopedContext previous = pool.attach();
        try{
            execute();
        } finally {
            pool.detach(previous);
        }
    }
}
