/*
 * Declares a single method that returns a set annotated as never null.
 */
package bili;

import androidx.annotation.NonNull;

import java.util.Set;

public interface RequestManagerProvider {
    @NonNull
    Set<com.bumptech.glide.f> getRequestManagers();
}
