/*
 * Keeps a list of game roles in step with locally stored roles and role cards, and sends role
 * requests through NetSceneQueue. Methods taking a list and pos first return if the list is empty
 * or pos is past its end, then cast the entry at pos to RoleModel. getRoleModels builds the list
 * with the main role first, mergeRoles reconciles an existing list with the stored roles, and
 * updateRoleCard attaches a stored card to one entry. Results of the detail, info and update
 * requests come back through one listener that forwards them to the view.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RolePresenter {
    /**
     * Receives list updates and network results; set by the constructor.
     */
    protected BaseRoleCardPresenter view;

    public RolePresenter(BaseRoleCardPresenter view){
        this.view = view;
    }

    /**
     * Copies the stored card's JSON into the role at pos, plus its extra data when present; extra
     * data is applied only if the JSON is non-empty too. After the bounds checks pass, the view
     * always gets onRoleFallback and the whole list, whether or not a card was found.
     */
    public void updateRoleCard(List<Role> mList, int gameId,int pos){

        if(mList.size() <= 0){
            return;
        }

        if(mList.size() <= pos){
            return;
        }

        RoleModel model = (RoleModel) mList.get(pos);

        RoleCard card = RoleCardManager.getInstance().getRoleCardByRoleId(model.f_roleId,gameId);

        if(card != null){
            String jsonStr = card.f_jsonData;
            String extraData = card.f_extraData;
            if(!TextUtils.isEmpty(jsonStr)){
                model.roleCardJSon = jsonStr;
                if(!TextUtils.isEmpty(extraData)){
                    model.extraData = extraData;
                }
                mList.set(pos,model);
            }
        }

        view.onRoleFallback();
        view.updateRoleList(mList);
    }

    /**
     * Sends a card request for the role at pos with the given tab type. The role id is attached as
     * the request object and callback forwards the result to the view.
     */
    public void requestRoleDetail(List<Role> mList, int gameId, long userId,int tabType,int pos){
        if(mList.size() <= 0){
            return;
        }

        if(mList.size() <= pos){
            return;
        }

        Role role = (RoleModel) mList.get(pos);
        if(role != null){
            LegacyNetScene netScene = new RoleCardRequest(gameId,role.f_roleId,userId,tabType);
            netScene.setObject(role.f_roleId);
            netScene.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
    }

    /**
     * Only roles with a positive id are sent. Game id 20001 sends a role list scene carrying the
     * whole list, 10014 sends a card fetch carrying the role id, and any other game id sends
     * nothing. callback is not attached to either request.
     */
    public void requestRoleAction(List<Role> mList, int gameId, long userId, int pos){
        if(mList.size() <= 0){
            return;
        }

        if(mList.size() <= pos){
            return;
        }

        Role role = (RoleModel) mList.get(pos);
        if(role != null && role.f_roleId > 0){
            if (gameId == 20001){
                LegacyNetScene netScene = new RoleListScene(userId,gameId,role.f_roleId);
                netScene.setObject(mList);
                NetSceneQueue.getInstance().sendInBackground(netScene);
            }else if(gameId == 10014){
                LegacyNetScene netScene = new RoleCardFetchScene(userId, role.f_roleId, gameId);
                netScene.setObject(role.f_roleId);
                NetSceneQueue.getInstance().sendInBackground(netScene);
            }
        }
    }

    /**
     * 获取角色信息
     */
    public void requestRoleInfo(int gameId, long userId,long roleId,long otherType){
        // Works from a role id instead of a list position, with the fixed value 4, otherType and
        // true passed to RoleCardRequest.
        LegacyNetScene netScene = new RoleCardRequest(gameId, roleId, userId, 4,otherType,true);
        netScene.setObject(roleId);
        netScene.setCallback(callback);
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * 获取角色信息
     */
    public void requestRoleUpdate(long roleId,int gameId,boolean task){
        // Non-positive role ids send nothing.
        if(roleId <=  0){
            return;
        }
        RoleCardRequest request = new RoleCardRequest(gameId, roleId,4);
        request.setUpdateRoleIcon(task);
        request.setObject(roleId);
        request.setCallback(callback);
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    /**
     * Converts the game's stored roles to RoleModels, putting the main role at index 0 and the
     * others in stored order. A null result from RoleManager gives an empty list and null entries
     * are skipped. If more than one role is flagged main, only the last of them is included.
     */
    public List<Role> getRoleModels(int gameId){
        List<Role> mList = new ArrayList();
        List<Role> roleCardList = RoleManager.getInstance().getRolesByGameId(gameId);
        if(roleCardList == null){
            return mList;
        }
        if (roleCardList.size() > 0) {
            Role mainRole = null;
            for (int i = 0; i < roleCardList.size(); i++) {
                Role role = roleCardList.get(i);
                if (role != null) {
                    if (role.f_isMainRole) {
                        mainRole = role;
                    } else {
                        mList.add(RoleModel.getRoleModelFromRole(role));
                    }
                }
            }

            if(mainRole != null){
                mList.add(0, RoleModel.getRoleModelFromRole(mainRole));
            }
        }
        return mList;
    }

    /**
     * Returns null when the list is null, empty or shorter than pos+1, when the role at pos is
     * null, or when nothing is stored. Otherwise, stored roles missing from mList are appended
     * with their card JSON, entries no longer stored are dropped, and main flags are reset.
     * Example: list ids [5, 7], stored [7, 9], main 9, pos 0 gives newList [5, 7, 9] and kept [7,
     * 9]; since 5 is gone, 9 moves first and mList becomes [9, 7].
     */
    public List<Role> mergeRoles(List<Role> mList, int gameId,int pos) {
        Role mainRole = null;

        if(mList == null || mList.size() <=0 || mList.size() <= pos){
            return null;
        }

        List<Role> newList = new ArrayList();
        newList.addAll(mList);

        Role role = mList.get(pos);
        if(role == null){
            return null;
        }
        long roleId = role.f_roleId;

        List<Role> allRoleList = RoleManager.getInstance().getRolesByGameId(gameId);
        if(allRoleList == null){
            return null;
        }
        for (Role r : allRoleList) {
            if (r != null) {
                boolean isExist = false;
                for (Role role_s : mList) {
                    // Ids are compared as decimal text, which matches exactly when the long values
                    // are equal.
                    if (TextUtils.equals("" + role_s.f_roleId, "" + r.f_roleId)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    RoleModel model = RoleModel.getRoleModelFromRole(r);
                    RoleCard card = RoleCardManager.getInstance().getRoleCardByRoleId(r.f_roleId,gameId);
                    if(card != null){
                        model.roleCardJSon = card.f_jsonData;
                    }
                    newList.add(model);
                }
            }
        }

        // Holds the roles to keep: it starts as all of newList and loses each entry whose id is
        // absent from allRoleList.
        List<Role> deleteList = new ArrayList<>();
        deleteList.addAll(newList);

        for (Role r : newList) {
            boolean isExist = false;
            for (Role role_s : allRoleList) {
                if (TextUtils.equals("" + role_s.f_roleId, "" + r.f_roleId)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                deleteList.remove(r);
            }
        }

        Role main = RoleManager.getInstance().getMainRoleByGameId(gameId);
        // needSort stays true only if the selected role's id was dropped; the main role is then
        // moved to the front if one was found.
        boolean needSort = true;
        for (Role r : deleteList) {
            if (TextUtils.equals("" + roleId, "" + r.f_roleId)) {
                needSort = false;
            }

            if (main != null) {
                if (TextUtils.equals("" + main.f_roleId, "" + r.f_roleId)) {
                    mainRole = r;
                    mainRole.f_isMainRole = true;
                }
            }

            // When a stored main role exists, every other kept role has its main flag cleared;
            // without one, flags stay as they were.
            if (main != null && main.f_roleId != r.f_roleId) {
                r.f_isMainRole = false;
            }
        }

        if (needSort && mainRole != null) {
            deleteList.remove(mainRole);
            deleteList.add(0,mainRole);
            mList.clear();
            mList.addAll(deleteList);
            return deleteList;
        }else{
            // Here the order is kept and each entry's card JSON is refreshed from storage when
            // non-empty. mList is replaced only if something remains, so an empty result leaves
            // mList as it was.
            if(deleteList.size() > 0){
                for(int j = 0;j < deleteList.size();j ++){
                    RoleModel roleModel = (RoleModel) deleteList.get(j);
                    if(roleModel != null){
                        RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(roleModel.f_roleId,gameId);
                        if(roleCard != null){
                            if(!TextUtils.isEmpty(roleCard.f_jsonData)){
                                roleModel.roleCardJSon = roleCard.f_jsonData;
                            }
                        }
                    }
                }
                mList.clear();
                mList.addAll(deleteList);
            }
            return mList;
        }
    }

    /**
     * Shared by requestRoleDetail, requestRoleInfo and requestRoleUpdate; passes every result
     * unchanged to the view's onGameResult.
     */
    NetEndListener callback = new NetEndListener() {

        @Override
        public void onNetEnd(int errCode, int netSceneCode, String errMsg, JSONObject data, Object obj) {
            view.onGameResult(errCode,netSceneCode,errMsg,data,obj);
        }
    };
}
