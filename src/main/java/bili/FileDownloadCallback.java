/*
 * Callbacks for a file download: start, success with the file, error.
 */
package bili;

import java.io.File;

public interface FileDownloadCallback {
    void onSuccess(final File file);

    void onStart();

    void onError(final Throwable throwable);
}
