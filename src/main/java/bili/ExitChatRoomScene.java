package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Leaves a chat room (the group of a nearby battle or live chat). The caller's callback reads the reply.
 */
public class ExitChatRoomScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public ExitChatRoomScene(long groupId) {
        super();
        this.params.put("groupId", groupId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/exitchatroom";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, final int returnCode, String msg, final JSONObject data) {
        return 0;
    }
}
