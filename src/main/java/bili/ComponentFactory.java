/*
 * Declares a factory that builds a StateListener from a context and a boolean callback.
 */
package bili;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ComponentFactory {
    @NonNull
    StateListener create(@NonNull Context context, @NonNull StateListener.BoolCallback listener);
}
