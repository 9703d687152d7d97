package bili;

import android.graphics.SurfaceTexture;

import androidx.annotation.Nullable;

/**
 * A subclass of {@link SurfaceTexture} which enables the listening of the {@link #release()} event.
 */
public final class ReleasableSurfaceTexture extends SurfaceTexture {
    /**
     * A callback to be invoked when {@link #release()} is called.
     */
    public interface OnReleaseListener {
        /**
         * Called after {@link #release()} has released the texture. This method will be
         * called on the same thread as release is called.
         */
        void onReleased();
    }

    /**
     * May be null; release then only releases the texture.
     */
    @Nullable
    private OnReleaseListener releaseListener;

    public ReleasableSurfaceTexture(int texName) {
        super(texName);
    }

    @Override
    public void release() {
        // The texture is released before the listener runs, so the listener sees it already
        // released.
        super.release();
        if (releaseListener != null) {
            releaseListener.onReleased();
        }
    }
}
