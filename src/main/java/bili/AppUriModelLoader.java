/*
 * Turns app URIs into InputStream loads, but only when the requested size is valid and the load
 * options ask for the original frame, that is targetFrame equal to -1; in every other case
 * buildLoadData returns null and no load data is produced. The nested factory keeps the context it
 * is given and builds a new loader on each build call, and each loader stores the application
 * context.
 */
package bili;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public class AppUriModelLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public AppUriModelLoader(Context context) {
    // Always use the application context.
    this.context = context.getApplicationContext();
  }

  @Override
  @Nullable
  public LoadData<InputStream> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull LoadOptions options) {
    if (UriUtils.isValidSize(width, height) && isOriginalSizeRequested(options)) {
      return new LoadData<>(new FileKey(uri), UriStreamFetcher.build(context, uri));
    }
    return null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return UriUtils.isAppUri(uri);
  }

  private boolean isOriginalSizeRequested(LoadOptions options) {
    Long size = options.get(FrameOptions.targetFrame);
    // An absent option gives null and counts as not requested; the null check comes first so the
    // Long is never unboxed from null.
    return size != null && size == -1L;
  }

  public static class AppUriModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    /**
     * Creates a new factory for obtaining streams from Uris.
     *
     * @param context A context.
     */
    public AppUriModelLoaderFactory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new AppUriModelLoader(context);
    }

    @Override public void teardown() {
      // Do nothing.
    }
  }
}
