package bili;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base for a Glide module; registerComponents adds nothing to the Registry unless a subclass
 * overrides it.
 */
public abstract class GlideModule2 {

    public GlideModule2() {
    }

    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
