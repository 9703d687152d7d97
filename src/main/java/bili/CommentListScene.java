/*
 * Builds the request for one info item's comment list. The full constructor fills a parameter map
 * with the current game id, the signed-in user's id, the info id and the page number, and adds a
 * weapon id and list type only when they are given. setFrom and setSort add keys to the same map
 * afterwards. getRequestParams hands that map to the base scene, which sends it to the
 * "/game/infocomments" command. onNetEnd returns 0 without reading the response.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentListScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    /**
     * Passes weapon id 0 and an empty list type, so the request carries neither the "weaponId" key
     * nor the "listType" key.
     */
    public CommentListScene(long iInfoId, int page) {
        this(iInfoId, page, 0L, "");
    }

    @Override
    protected int onNetEnd(int resultCode, int errorCode, String message, JSONObject response) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Returns the live map rather than a copy, so setFrom or setSort calls made after
        // construction still show up here.
        return this.params;
    }

    public void setFrom(int from) {
        this.params.put("from", Integer.valueOf(from));
    }

    /** Asks for the comments in this order; an empty sort leaves the key out. */
    public void setSort(String sort) {
        if (!TextUtils.isEmpty(sort)) {
            this.params.put("sort", sort);
        }
    }

    @Override
    public String getSceneCmd() {
        return "/game/infocomments";
    }

    public CommentListScene(long iInfoId, int page, long weaponId, String listType) {
        AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the request still carries "gameId", set to 0.
        if (currentGameInfo != null) {
            this.params.put("gameId", Integer.valueOf(currentGameInfo.f_gameId));
        } else {
            this.params.put("gameId", 0);
        }
        Map<String, Object> map = this.params;
        long userId = 0;
        // With no contact for the signed-in user, "userId" is sent as 0.
        if (mySelfContact != null) {
            userId = mySelfContact.f_userId;
        }
        map.put("userId", Long.valueOf(userId));
        this.params.put("iInfoId", Long.valueOf(iInfoId));
        this.params.put("page", Integer.valueOf(page));
        // A weapon id of 0 means no weapon filter, so the key is left out entirely.
        if (weaponId != 0) {
            this.params.put("weaponId", Long.valueOf(weaponId));
        }
        if (!TextUtils.isEmpty(listType)) {
            this.params.put("listType", listType);
        }
    }
}
