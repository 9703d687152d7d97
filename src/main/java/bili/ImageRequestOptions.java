/*
 * Glide option factories: signatureOf, decodeTypeOf and diskCacheStrategyOf build a fresh
 * ImageRequestOptions on each call, while transitionOf reuses one cached instance per boolean
 * value.
 */
package bili;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options with static factory methods.
 */
public class ImageRequestOptions extends BaseRequestOptions<ImageRequestOptions> {
    /**
     * Created lazily by transitionOf(true) and returned on every later call.
     */
    @Nullable
    private static ImageRequestOptions transitionOptions;
    /**
     * Created lazily by transitionOf(false) and returned on every later call.
     */
    @Nullable
    private static ImageRequestOptions noTransitionOptions;

    @CheckResult
    @NonNull
    public static ImageRequestOptions signatureOf(@NonNull Key key) {
        return new ImageRequestOptions().signature(key);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions decodeTypeOf(@NonNull Class<?> clazz) {
        return new ImageRequestOptions().decode(clazz);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new ImageRequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions transitionOf(boolean hasTransition) {
        // Each flag has its own cache field, so true and false never share an instance.
        if (hasTransition) {
            if (transitionOptions == null) {
                transitionOptions = new ImageRequestOptions().i0(true).b();
            }

            return transitionOptions;
        } else {
            if (noTransitionOptions == null) {
                noTransitionOptions = new ImageRequestOptions().i0(false).b();
            }

            return noTransitionOptions;
        }
    }
}
