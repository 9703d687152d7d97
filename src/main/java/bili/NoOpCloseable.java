/*
 * Closeable whose close declares no checked exception, with a shared NO_OP instance whose close
 * does nothing.
 */
package bili;

import java.io.Closeable;

public interface NoOpCloseable extends Closeable {
    public static final Instances HOLDER = Instances.INSTANCE;

    public static final class Instances {
        public static final Instances INSTANCE = new Instances();

        public static final NoOpCloseable NO_OP = new NoOpCloseable() {
            @Override
            public void close() {
            }
        };
    }

    @Override
    void close();
}
