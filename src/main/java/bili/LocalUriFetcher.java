/*
 * A Glide data fetcher for a content URI. loadData opens the data through the subclass's openData
 * and hands it to the callback, cleanup releases it through close, and getDataSource reports it as
 * local. The opened value is kept in a field, so cleanup acts on whatever the last successful load
 * on this instance opened, and cancel has no effect.
 */
package bili;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    private final ContentResolver contentResolver;
    private final Uri uri;
    private T data;

    public LocalUriFetcher(
            ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    protected abstract T openData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException;

    protected abstract void close(T data) throws IOException;

    @Override
    public final void loadData(@NonNull Priority priority,
            @NonNull DataCallback<? super T> callback) {
        // A FileNotFoundException is logged only when debug logging is enabled for this tag, then
        // reported through onLoadFailed, and the method returns without calling onDataReady.
        try {
            data = openData(uri, contentResolver);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable("LocalUriFetcher", Log.DEBUG)) {
                Log.d("LocalUriFetcher", "Failed to open Uri", e);
            }
            callback.onLoadFailed(e);
            return;
        }

        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        // A fetcher that never opened data has nothing to close.
        if (data != null) {
            try {
                close(data);
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
