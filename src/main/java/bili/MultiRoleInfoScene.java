/*
 * Requests role information for one or more role ids and stores each returned contact in
 * ContactStorage. Both constructors go through buildParams, which adds the account's userId and
 * token and joins role ids and keys into pipe-separated strings. onNetEnd then parses data.list
 * into Contact objects.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiRoleInfoScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();  

    public MultiRoleInfoScene(long roleId, String[] keys) {
        List<Long> list = new ArrayList<>();
        // A single role id is wrapped in a one-element list so both constructors share
        // buildParams.
        list.add(roleId);
        buildParams(list, keys);
    }

    private void buildParams(List<Long> list, String[] keys) {  
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();  
        requestParams.put("userId", account.userId);
        requestParams.put("token", account.token);
        if (list != null && list.size() > 0) {  
            StringBuilder ids = new StringBuilder();
            // Pipes go only between items, so ids 11, 22, 33 become "11|22|33"; a null or empty
            // list leaves roleIds out entirely.
            for (int i = 0; i < list.size(); i++) {  
                ids.append(list.get(i));
                if (i < list.size() - 1) {  
                    ids.append("|");
                }
            }
            requestParams.put("roleIds", ids.toString());
        }

        // Keys are joined the same way, and the keys parameter is omitted when the array is null
        // or empty.
        if (keys != null && keys.length > 0) {  
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {  
                String key = keys[i];
                stringBuilder.append(key);
                if (i < keys.length - 1) {  
                    stringBuilder.append("|");
                }
            }
            requestParams.put("keys", stringBuilder.toString());
        }
    }

    public MultiRoleInfoScene(List<Long> roleIds, String[] keys) {  
        buildParams(roleIds, keys);
    }

    @Override  
    protected Map<String, Object> getRequestParams() {  
        return requestParams;
    }

    @Override  
    public String getSceneCmd() {  
        return "/game/roleinfos";  
    }

    @Override  
    protected int onNetEnd(int code, int statusCode, String desc, JSONObject body) {
        // Only a response with both codes 0 and a body is stored; a missing data object or an
        // empty list stores nothing.
        if (code == 0 && statusCode == 0 && body != null) {  
            JSONObject dataObject = body.optJSONObject("data");  
            if (null == dataObject)  
                return 0;
            JSONArray listArray = dataObject.optJSONArray("list");  
            if (listArray != null && listArray.length() > 0) {  
                for (int i = 0; i < listArray.length(); i++) {  
                    // Each entry is parsed on its own, so a bad entry is skipped without stopping
                    // the rest.
                    try {  
                        JSONObject jsonObject = listArray.getJSONObject(i);
                        Contact contact = Contact.parseContact(jsonObject);
                        if (contact != null) {  
                            ContactStorage.getInstance().addOrUpdate(contact);
                        }
                    } catch (Exception e) {  
                    }
                }
            }
        }
        // The result is 0 on every path.
        return 0;
    }
}
