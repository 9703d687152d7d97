package bili;

import org.json.JSONObject;

/**
 * Hears how an upload (ImageUploader) ended, on the main thread: first the server's whole reply
 * (null when none came), then whether it succeeded.
 */
public interface DialogActionListener {
    void onResponse(JSONObject response);

    void onSuccess();

    void onFailure();
}
