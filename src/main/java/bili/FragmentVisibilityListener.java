package bili;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Told when a fragment comes into the user's view and when it leaves it (e.g. to time or report
 * page views).
 */
public interface FragmentVisibilityListener {
    void onFragmentShow(@NonNull Fragment fragment);

    void onFragmentHide(@NonNull Fragment fragment);
}
