/*
 * Network request that fetches the friend list for a role and account and mirrors it into local
 * storage. The constructor fixes the request parameters. onNetEnd parses the reply, upserts each
 * contact it can parse together with a friendship row that keeps the entry's position, deletes
 * local friendships for the account that the reply no longer lists, clears the contact table cache
 * and saves the contacts for the page. pageIndex and sessionKey are not set here; whatever they
 * hold when the reply is handled is passed on to GameFriendDbUtil.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.SnsFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SnsFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSyncRequest extends LegacyNetScene {
    private int sort;
    /**
     * Filled once by the constructor and returned unchanged for every send.
     */
    private Map<String,Object> params = new HashMap<>();
    private String openId;
    public int pageIndex;
    public long roleId;
    public String sessionKey;

    public ContactSyncRequest(long roleId,String openId){
        // The sort order defaults to 0.
        this(roleId,openId,0);
    }
    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/snsfriends";
    }

    @Override
    protected int onNetEnd(int result, int errorCode, String message, JSONObject responseObject) {
        // Only a fully successful reply with a data object changes storage. Every other reply
        // returns 0 and writes nothing.
        if (result == 0 && errorCode == 0 && responseObject != null) {
            JSONObject jsonObject = responseObject.optJSONObject("data");
            if (jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("list");
                String emptyTip = jsonObject.optString("tip");
                // The tip is stored per openId; when a reply sends no tip, the one stored from an
                // earlier reply stays.
                if(!TextUtils.isEmpty(emptyTip)){
                    MmkvPrefs.getDefault().putStringCommit("SNS_EMPTY_TIP_" + openId,emptyTip);
                }
                if (array != null) {
                    List<Contact> contactInfoList = new ArrayList<Contact>();
                    List<SnsFriendShip> snsFriendShipList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        Contact contactInfo = Contact.parseContact(obj);
                        // Entries that fail to parse are skipped and get no friendship row, but
                        // f_order still uses the index in the reply, so orders can have gaps: 0
                        // and 2 when entry 1 fails.
                        if (contactInfo != null) {
                            contactInfoList.add(contactInfo);
                            String snsName = obj.optString("snsName");
                            SnsFriendShip snsFriendShip = new SnsFriendShip();
                            snsFriendShip.f_openId = openId;
                            snsFriendShip.f_roleId = contactInfo.f_roleId;
                            snsFriendShip.f_snsName = snsName;
                            snsFriendShip.f_order = i;
                            snsFriendShipList.add(snsFriendShip);
                        }
                    }

                    if (contactInfoList.size() > 0) {
                        ContactStorage.getInstance().addOrUpdateList(contactInfoList);
                    }
                    if (snsFriendShipList.size() > 0) {
                        SnsFriendShipStorage.getInstance().addOrUpdateList(snsFriendShipList);
                    }

                    //删除最新列表中不存在、本地存在的好友
                    List<SnsFriendShip> localSnsFriendShip = SnsFriendShipManager.getInstance().getSnsFriendShipList(openId);
                    // Matching is by role id only. Local friends 1, 2 and 3 with a reply listing 1
                    // and 3 delete the row for 2. An empty but present list deletes every local
                    // friendship for the account.
                    if (localSnsFriendShip != null && localSnsFriendShip.size() > 0) {
                        List<SnsFriendShip> needDeleteFriends = new ArrayList<>();
                        for (SnsFriendShip shipItem : localSnsFriendShip) {
                            boolean iscontain = false;
                            for (SnsFriendShip newItem : snsFriendShipList) {
                                if (newItem.f_roleId == shipItem.f_roleId) {
                                    iscontain = true;
                                    break;
                                }
                            }
                            if (!iscontain) {
                                needDeleteFriends.add(shipItem);
                            }
                        }
                        if (needDeleteFriends.size() > 0) {
                            SnsFriendShipStorage.getInstance().delList(needDeleteFriends);
                        }
                    }

                    FriendContactCacheManager.getInstance().clearTableCache(ContactStorage.class);
                    GameFriendDbUtil.saveGameFriends(contactInfoList, pageIndex, roleId, sessionKey);
                }
            }
        }
        // Every path returns 0, whether or not the reply held data.
        return 0;
    }

    /**
     * apiVersion is always sent as 2, together with the role id and the sort order.
     */
    public ContactSyncRequest(long roleId,String openId,int sort){
        this.params.put("roleId", roleId);
        this.params.put("sort", sort);
        this.params.put("apiVersion", 2);
        this.sort = sort;
        this.openId = openId;
        this.roleId = roleId;
    }
}
