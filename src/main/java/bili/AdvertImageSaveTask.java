/*
 * Finishes one advertisement icon download. It decodes the downloaded file, saves it as a PNG
 * under the picture directory, and adds the entry, now holding its local path, to the shared
 * result array. All tasks from one response reach the same savedUrls list, result array and
 * buttonIds through their AdvertDownloadTask fields. Whichever task's addition makes savedUrls
 * match the count of icon entries does the finishing work. That work caches the result array as
 * JSON, prunes cached splash keys for the current game and user that no current buttonId owns, and
 * posts SHOW_ADVERTISEMENT with the scene's gameId.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.GameItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdvertImageSaveTask implements Runnable {

    final AdvertImageCallback callback;
    final File imageFile;
    final String url;

    AdvertImageSaveTask(AdvertImageCallback callback, File imageFile, String url) {
        this.callback = callback;
        this.imageFile = imageFile;
        this.url = url;
    }

    /**
     * This runs on the DeviceInfoHolder looper. A failed download (no file) or a file that does not
     * decode is not saved, but still counted as handled.
     */
    public void run() {
        Bitmap bitmap = imageFile == null ? null : BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        String picDir = DirManager.getPicDir();
        // The url here is the key passed to the download callback, used directly as the file name;
        // a key k gives picDir + "/" + k + IMAGE_SUFFIX.
        String savePath = picDir + "/" + url + EditionConfig.IMAGE_SUFFIX;
        // Paths that resolve outside the picture directory, for example a URL containing "../",
        // are not saved either.
        if(bitmap != null && isInsideDir(picDir, savePath)){
            FileHelper.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.PNG);
            try {
                this.callback.task.item.put("sAdvertisementUrl", savePath);
                this.callback.task.resultArray.put(this.callback.task.item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list is appended to, not de-duplicated, so its size counts handled callbacks rather
        // than distinct URLs.
        this.callback.task.savedUrls.add(url);

        // Completion means one handled URL for every entry of the response that got a download.
        if(this.callback.task.savedUrls.size() == iconCount(this.callback.task.dataArray)){
            //下载完成
            //去掉以前的keys, 更新为现在的keys(策略是如果没有以当前gameId开头 或者key不是以buttonId结尾的才能被删除)
            SimpleProtocolFileCache.getInstance().saveAdvisementJson(this.callback.task.resultArray.toString());
            AccountMgr accountMgr = AccountMgr.getInstance();
            int gameId = 0;
            GameItem currentGame = accountMgr.getCurrentGameInfo();
            // The game is read again at completion rather than taken from scene.gameId, so pruning
            // uses whatever game is current now, or 0 when there is none.
            gameId = currentGame == null ? 0 : currentGame.f_gameId;
            List<String> keys = SplashAdCache.getInstance().getKeys();
            String userId = AccountHelper.getUserId();
            // A key is removed when it starts with one of the three prefixes followed by gameId,
            // userId and "_", and isOwnedKey finds no buttonId that completes it exactly. Keys for
            // other games or users are left alone. Example: with gameId 5, user u and buttonIds
            // [a], ADVERTISEMENT_DAILY_5u_a stays and ADVERTISEMENT_DAILY_5u_b is removed.
            for(String key : keys){
                if(key != null && key.startsWith("ADVERTISEMENT_ONCE_"+gameId + userId + "_")&&!this.callback.task.scene.isOwnedKey(key,gameId,callback.task.buttonIds,"ADVERTISEMENT_ONCE_")){
                    SplashAdCache.getInstance().removeKey(key);
                    continue;
                }
                if(key != null && key.startsWith("ADVERTISEMENT_DAILY_"+gameId + userId + "_")&&!this.callback.task.scene.isOwnedKey(key,gameId,callback.task.buttonIds,"ADVERTISEMENT_DAILY_")){
                    SplashAdCache.getInstance().removeKey(key);
                    continue;
                }
                if(key != null && key.startsWith("ADVERTISEMENT_START_APP_"+gameId + userId + "_")&&!this.callback.task.scene.isOwnedKey(key,gameId,callback.task.buttonIds,"ADVERTISEMENT_START_APP_")){
                    SplashAdCache.getInstance().removeKey(key);
                }
            }

            //广播通知
            EventCenter.getInstance().postEventWithData(EventId.SHOW_ADVERTISEMENT, this.callback.task.scene.gameId);
        }
    }

    /**
     * The entries that AdvertisementScene downloads: objects with a non-empty icon.
     */
    private static int iconCount(JSONArray data) {
        int count = 0;
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            // Mirrors the condition in AdvertisementScene.onNetEnd that starts a download. If the
            // two conditions diverge, the completion check above fires early or never fires.
            if (object != null && !TextUtils.isEmpty(object.optString("icon"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and treats any IOException
     * as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The base must be followed by a separator, so a sibling directory does not pass: base
            // /a/pic and target /a/pic2/x fail because "/a/pic2/x" does not start with "/a/pic/".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
