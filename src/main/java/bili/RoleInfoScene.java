/*
 * Requests a role's info from /game/roleinfo, sending roleId and, optionally, gameId. On success
 * it parses the "data" object into a Contact and adds or updates it in ContactStorage. onNetEnd
 * returns 0 on every path.
 */
package bili;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoleInfoScene extends LegacyNetScene {

    private Map<String, Object> params;

    public RoleInfoScene(long roleId) {
        params = new HashMap();
        params.put("roleId", roleId);
    }

    /**
     * The same request for a role of the given game.
     */
    public RoleInfoScene(long roleId, int gameId) {
        // The one-argument constructor creates the map and adds roleId, and gameId is then added
        // to that map.
        this(roleId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int id, int errCode, String errMsg, JSONObject response) {
        // Storage is updated only when both id and errCode are 0 and the response has a "data"
        // object.
        if (id == 0 && errCode == 0) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                // A null result from parsing is skipped, so nothing is stored.
                Contact role = Contact.parseContact(data);
                if (role != null)
                    ContactStorage.getInstance().addOrUpdate(role);
            }
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/roleinfo";
    }

}
