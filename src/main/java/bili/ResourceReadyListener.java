package bili;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A callback to be notified when a resource is ready.
 *
 * @param <R> The type of resource.
 */
public interface ResourceReadyListener<R> {
    /**
     * A callback to be notified when a resource is ready.
     *
     * @param resource The resource being loaded.
     * @param target The target the resource is being loaded into.
     */
    boolean onResourceReady(R resource, DrawableTarget target);

    /**
     * Lets the listener read or replace the drawable being shown. getDrawable may return null, so
     * callers must check it.
     */
    public interface DrawableTarget {
        void setDrawable(Drawable drawable);

        @Nullable
        Drawable getDrawable();

        View getView();
    }
}
