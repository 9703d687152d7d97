/*
 * Contract for a list fragment header: createHeaderView builds a View from the fragment, a
 * ViewGroup, a Bundle and a FragmentHeaderCfg, and setHeaderVisible switches it on or off.
 */
package bili;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.dslist.BaseItemListFragment;
import com.tencent.dslist.FragmentHeaderCfg;

public interface ListHeaderProvider {
    View createHeaderView(@NonNull BaseItemListFragment baseItemListFragment, @NonNull ViewGroup viewGroup, @NonNull Bundle bundle, @NonNull FragmentHeaderCfg fragmentHeaderCfg);

    void setHeaderVisible(boolean z);
}
