/*
 * Builds the request for the "/play/encoderoleids" command. Its two parameters are pipe-joined id
 * strings, computed once in the constructor and returned unchanged by getRequestParams.
 */
package bili;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class EncodeRoleIdsScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    public EncodeRoleIdsScene(List<Long> roleIds, List<Long> userIds) {
        requestParams.put("roleIds", joinIds(roleIds));
        requestParams.put("userIds", joinIds(userIds));
    }

    // Joins the non-null, non-zero ids with '|'.
    private String joinIds(List<Long> ids) {
        // Starts empty, so a null or empty list, or one holding only nulls and zeros, yields "";
        // for example [5, null, 0, 7] gives "5|7".
        String ret = "";
        if (ids != null && !ids.isEmpty()) {
            for (int i = 0; i < ids.size(); i++) {
                Long id = ids.get(i);
                if (id != null && !id.equals(0L)) {
                    // The separator goes only between kept ids, so no leading or trailing '|'
                    // appears.
                    if (ret.isEmpty()) {
                        ret += id.toString();
                    } else {
                        ret += "|" + id.toString();
                    }
                }
            }
        }
        return ret;
    }


    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/play/encoderoleids";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject jsonObject) {
        // Reports 0 and reads nothing from the response.
        return 0;
    }
}
