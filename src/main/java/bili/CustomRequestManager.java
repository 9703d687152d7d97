/*
 * Glide request manager subclass that makes every builder it produces an ImageRequestBuilder and
 * converts the options it passes on. The b override builds that type directly from the manager's
 * own fields, while the other typed entry points reuse the superclass logic and narrow its result
 * with a cast.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;

public class CustomRequestManager extends com.bumptech.glide.f {
    public CustomRequestManager(@NonNull com.bumptech.glide.b glide, @NonNull ResultListener2 lifecycle, @NonNull RequestManagerProvider treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * 为我们自定义的ImageRequestBuilder提供构建口
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> b(@NonNull Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(b, this, resourceClass, c);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> c() {
        // This cast, like those below, throws ClassCastException if the superclass call returns
        // any other builder type.
        return (ImageRequestBuilder<Bitmap>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> f() {
        return (ImageRequestBuilder<Drawable>) super.f();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> l() {
        return (ImageRequestBuilder<File>) super.l();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> r(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.r(resourceId);
    }

    /**
     * 传给Glide的参数统一转换为GlideRequestOptions
     */
    @Override
    protected void w(@NonNull ImageRequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) { // GlideRequestOptions是我们自定义的参数合集
            super.w(requestOptions);
        } else { // 不是则先转换
            // Applying onto a fresh GlideRequestOptions copies the given settings into the
            // subclass type before they reach the superclass.
            super.w(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
