/*
 * Subclass of ImageRequestOptions that adds nothing but return types: each override calls the
 * superclass method with the same arguments and casts the result to GlideRequestOptions, so a
 * chain of option calls keeps this type. Each cast holds only if the superclass returns an
 * instance whose runtime class is GlideRequestOptions, such as the object itself or a copy of it;
 * anything else would throw ClassCastException. The @CheckResult marks let lint flag calls whose
 * result is dropped.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public final class GlideRequestOptions extends ImageRequestOptions {
    /**
     * The cast needs the superclass clone to keep the runtime class of the object being copied.
     */
    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions j(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.j(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions k(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.k(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions l(@DrawableRes int id) {
        return (GlideRequestOptions) super.l(id);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions m(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.m(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions n(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.n(decodeFormat);
    }

    @Override
    @NonNull
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions S(boolean disableHardwareConfig) {
        return (GlideRequestOptions) super.S(disableHardwareConfig);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    /**
     * Width and height are passed through unchanged and in the same order.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions Y(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.Y(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions Z(@DrawableRes int placeholderId) {
        return (GlideRequestOptions) super.Z(placeholderId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions a0(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.a0(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions b0(@NonNull Priority priority) {
        return (GlideRequestOptions) super.b0(priority);
    }

    /**
     * The type parameter ties the value to the option, so an Option<Y> accepts only a value of
     * type Y at compile time.
     */
    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequestOptions f0(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.f0(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions g0(@NonNull Key signature) {
        return (GlideRequestOptions) super.g0(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions h0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.h0(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions i0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.i0(skipMemoryCache);
    }

    /**
     * Accepts only a Transformation2 over Bitmap.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions j0(@NonNull Transformation2<Bitmap> transformation) {
        return (GlideRequestOptions) super.j0(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions n0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.n0(isTransformationRequired);
    }

    /**
     * Takes a BaseRequestOptions of any type argument and still returns this subtype.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions a(@NonNull BaseRequestOptions<?> o) {
        return (GlideRequestOptions) super.a(o);
    }

    @Override
    @NonNull
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions h(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions f(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.f(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions i(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.i(strategy);
    }
}
