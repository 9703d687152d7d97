package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseCacheNetScene;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The contact categories of a role's contact list in a game (game friends, groups, ...). The
 * categories of a reply replace the stored ones of the game and role, and are the result.
 */
public class ChatMenuNetScene extends BaseCacheNetScene<List<ContactCategory>> {

    private Role role;
    private int gameId;

    public ChatMenuNetScene(Role role, int gameId) {
        this.role = role;
        this.gameId = gameId;
    }

    @Override
    public String getSceneCmd() {
        return "/game/contactmenus";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("gameId", gameId);
        params.put("roleId", role.f_roleId);
        return params;
    }

    @Override
    protected List<ContactCategory> parseResult(JSONObject reply) {
        return ContactMenuRequest.saveCategories(reply, gameId, role.f_roleId,
                AccountMgr.getInstance().getMyselfUserId());
    }
}
