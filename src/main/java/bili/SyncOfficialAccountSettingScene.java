/*
 * Network scene for /user/offaccsetting that fetches one official account's settings for a user
 * and stores them locally. On success it copies the response's data array, as JSON text, into the
 * settings field of every stored item with that account id. It then writes the whole list back in
 * one call.
 */
package bili;

import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncOfficialAccountSettingScene extends LegacyNetScene {
    private int accountId = 0;
    private Map<String, Object> requestParams = new HashMap<>();

    public SyncOfficialAccountSettingScene(String userId, int accountId) {
        this.accountId = accountId;
        this.requestParams.put("userId", userId);
        this.requestParams.put("accountId", Integer.valueOf(accountId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject responseData) {
        // Both codes must be 0. A failure, a missing data array or no stored rows leaves storage
        // unchanged, and every path returns 0.
        if (errCode == 0 && subCode == 0) {
            JSONArray json = responseData.optJSONArray("data");
            if (json != null) {
                // Selects rows by f_accountId, with the id passed as a string bind argument.
                List<OfficialAccountsItem> result = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{this.accountId + ""});
                if (result != null && result.size() > 0) {
                    List<OfficialAccountsItem> newResult = new ArrayList<>();
                    OfficialAccountsItem item = null;
                    for (int i = 0; i < result.size(); i++) {
                        item = result.get(i);
                        // Each matching row receives the same serialized array, so all rows with
                        // this account id end up with identical settings.
                        item.f_settings = json.toString();
                        newResult.add(item);
                    }
                    OfficialAccountsStorage.getInstance().addOrUpdateList(newResult);
                    return 0;
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/offaccsetting";
    }
}
