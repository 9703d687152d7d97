/*
 * Declares two hooks, each given an app Context: one adjusts a GlideBuilder's options, the other
 * registers components in Glide's Registry.
 */
package bili;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * 用于对Glide做一些定制
 */
@Deprecated
public interface GlideModule {
  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

  void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
