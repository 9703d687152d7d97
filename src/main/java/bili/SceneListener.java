/*
 * Callback interface notified with a JSON object and the originating scene on success or failure.
 */
package bili;

import com.tencent.gamehelper.netscene.JsonNetScene;

import org.json.JSONObject;

public interface SceneListener {

    void onSuccess(JSONObject success, JsonNetScene jsonNetScene);

    void onFailure(JSONObject failture, JsonNetScene jsonNetScene);
}
