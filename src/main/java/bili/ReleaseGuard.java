package bili;

import androidx.annotation.NonNull;

/** 资源关闭的保护类 */
public abstract class ReleaseGuard {
    /**
     * Creates an instance of the guard.
     */
    @NonNull
    public static ReleaseGuard create() {
            return new GuardImpl();
    }

    /**
     * The private constructor limits subclasses to nested classes, so GuardImpl is the only
     * implementation create can return.
     */
    private ReleaseGuard() {}

    /**
     * Sets whether the guarded resource has been released.
     * If marked as released, subsequent calls to {@link #checkNotReleased()} will
     * fail.  If marked as not released, subsequent calls to {@link #checkNotReleased()}
     * will succeed.
     */
    abstract void setReleased(boolean released);

    /**
     * Throws an exception if the guarded resource has already been released.
     */
    public abstract void checkNotReleased();

    private static class GuardImpl extends ReleaseGuard {
        /**
         * True if the guarded resource has been released.
         */
        private volatile boolean released;

        GuardImpl() {}

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void checkNotReleased() {
            // released is volatile, so a release on one thread is seen by this check on another.
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
