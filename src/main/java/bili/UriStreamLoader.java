/*
 * Loads a Uri as an InputStream: handles accepts URIs that UriUtils.isSupportedUri approves, and
 * buildLoadData pairs a FileKey for the URI with a fetcher from UriFetcherFactory, or returns null
 * when UriUtils rejects the requested size. The nested Factory builds a new loader per call and
 * has nothing to tear down.
 */
package bili;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    private final Context appContext;

    @Override
    public boolean handles(@NonNull Uri uri) {
        return UriUtils.isSupportedUri(uri);
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull LoadOptions options) {
        if (UriUtils.isSupportedSize(width, height)) {
            return new ModelLoader.LoadData<>(new FileKey(uri), UriFetcherFactory.create(this.appContext, uri));
        }
        return null;
    }

    public UriStreamLoader(Context context) {
        // Keeps the application context rather than the caller's, so the loader does not hold an
        // activity alive.
        this.appContext = context.getApplicationContext();
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context appContext;

        @Override
        public void teardown() {
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(this.appContext);
        }

        public Factory(Context context) {
            this.appContext = context;
        }
    }
}
