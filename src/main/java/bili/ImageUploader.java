package bili;

import android.content.Context;
import android.util.Base64;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a picture as a scene: the file's bytes (Base64, under "image") and the subclass's extra
 * parameters go to its upload command. The listener hears the reply on the main thread.
 */
public abstract class ImageUploader extends LegacyNetScene {
    private final String filePath;
    private DialogActionListener listener;

    public ImageUploader(Context context, String filePath) {
        this.filePath = filePath;
    }

    /**
     * The command the picture goes to.
     */
    public abstract String getUploadUrl();

    protected Map<String, Object> getExtraParams() {
        return null;
    }

    protected byte[] readFileBytes(String filePath) {
        return FileUtil.readFileBytes(filePath);
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public void upload() {
        SceneCenter.getInstance().sendInBackground(this);
    }

    @Override
    public String getSceneCmd() {
        return getUploadUrl();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> extra = getExtraParams();
        if (extra != null) {
            params.putAll(extra);
        }
        byte[] image = readFileBytes(filePath);
        if (image != null) {
            params.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        }
        return params;
    }

    @Override
    protected int onNetEnd(final int result, final int returnCode, String msg, final JSONObject data) {
        final DialogActionListener listener = this.listener;
        if (listener != null) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(data);
                    if (result == 0 && returnCode == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            });
        }
        return 0;
    }
}
