/*
 * Carries the download state for one advertisement entry from AdvertisementScene onto a worker
 * thread and starts fetching its icon. The AdvertImageCallback it hands over keeps a reference
 * back to this task.
 */
package bili;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AdvertDownloadTask implements Runnable {

    final AdvertisementScene scene;
    final String iconUrl;
    /**
     * Every task from one response holds this same list; AdvertImageSaveTask appends each handled
     * URL to it to detect when all downloads are done.
     */
    final List savedUrls;
    final JSONObject item;
    final JSONArray resultArray;
    final JSONArray dataArray;
    final List buttonIds;

    AdvertDownloadTask(AdvertisementScene scene,String iconUrl, List saveUrls, JSONObject object, JSONArray jsonArray, JSONArray array, List buttonIds) {
        this.scene = scene;
        this.iconUrl = iconUrl;
        savedUrls = saveUrls;
        this.item = object;
        this.resultArray = jsonArray;
        this.dataArray = array;
        this.buttonIds = buttonIds;
    }

    public void run() {
        ImageLoader.downloadFile(iconUrl, new AdvertImageCallback(this));
    }
}
