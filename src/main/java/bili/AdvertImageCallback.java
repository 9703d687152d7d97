package bili;

import android.os.Handler;

import java.io.File;

class AdvertImageCallback implements DownloadCallback<File> {

    final AdvertDownloadTask task;

    AdvertImageCallback(AdvertDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(final String urlKey, final File file) {
        // Saves are posted to one looper, so saves from parallel downloads run one at a time.
        new Handler(DeviceInfoHolder.getInstance().getLooper()).post(new AdvertImageSaveTask(this, file, urlKey));
    }

    /**
     * A failed download is posted like a save without a file, so it is counted but not saved.
     */
    @Override
    public void onFailure(String url, Exception exception) {
        new Handler(DeviceInfoHolder.getInstance().getLooper()).post(new AdvertImageSaveTask(this, null, url));
    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onProgress(String url, float percent) {

    }
}
