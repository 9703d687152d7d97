/*
 * Callback that receives a non-null TaskResult on success or on error.
 */
package bili;

import androidx.annotation.NonNull;

public interface ResultListener2 {
    void onSuccess(@NonNull TaskResult result);
    void onError(@NonNull TaskResult result);
}
