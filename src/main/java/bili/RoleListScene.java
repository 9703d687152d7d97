package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The roles of a user in a game. The reply's data maps each game id (as text) to that game's role
 * list. For the signed-in user's own roles (the (gameId, updateDb, notify) form), updateDb makes
 * the stored roles of the game match the reply; notify says whether the storage posts its change
 * events. The other forms ask for another user's roles, which the caller reads from the reply.
 */
public class RoleListScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();
    private int gameId;
    private boolean updateDb;
    private boolean notify;

    public RoleListScene(String userId, int gameId) {
        this.gameId = gameId;
        params.put("userId", currentUserId());
        params.put("friendUserId", userId);
        params.put("gameId", gameId);
    }

    public RoleListScene(long userId, int gameId, long roleId) {
        this(String.valueOf(userId), gameId);
        params.put("roleId", roleId);
    }

    public RoleListScene(int gameId, boolean updateDb, boolean notify) {
        this.gameId = gameId;
        this.updateDb = updateDb;
        this.notify = notify;
        params.put("userId", currentUserId());
        params.put("friendUserId", currentUserId());
        params.put("gameId", gameId);
    }

    private static String currentUserId() {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        return info != null && info.userId != null ? info.userId : "";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/rolelist";
    }

    @Override
    protected int onNetEnd(int errCode, int subErrCode, String errMsg, JSONObject response) {
        if (errCode != 0 || subErrCode != 0 || !updateDb || response == null) {
            return 0;
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return 0;
        }
        List<Role> stored = RoleManager.getInstance().getRolesByGameId(gameId);
        Map<Long, Role> storedById = new HashMap<Long, Role>();
        if (stored != null) {
            for (Role role : stored) {
                storedById.put(role.f_roleId, role);
            }
        }
        // A game missing from the reply has no roles left.
        JSONArray array = data.optJSONArray(String.valueOf(gameId));
        List<Role> roles = new ArrayList<Role>();
        Set<Long> roleIds = new HashSet<Long>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Role role = RoleJsonParser.parseRole(array.optJSONObject(i));
                if (role != null) {
                    role.f_gameId = gameId;
                    role.f_order = i;
                    // A role already stored keeps its row.
                    Role old = storedById.get(role.f_roleId);
                    if (old != null) {
                        role.f_Id = old.f_Id;
                    }
                    roles.add(role);
                    roleIds.add(role.f_roleId);
                }
            }
        }
        RoleStorage.getInstance().addOrUpdateList(roles, notify);
        List<Role> gone = new ArrayList<Role>();
        if (stored != null) {
            for (Role role : stored) {
                if (!roleIds.contains(role.f_roleId)) {
                    gone.add(role);
                }
            }
        }
        if (gone.size() > 0) {
            RoleStorage.getInstance().delList(gone, notify);
        }
        return 0;
    }
}
