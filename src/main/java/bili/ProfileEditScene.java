package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Saves the signed-in user's profile: sex, nickname and signature are always sent together (the
 * edit pages resend the unchanged ones). On success the user's own stored contact takes the new
 * values; a changed sex uses up one of the contact's remaining sex changes.
 */
public class ProfileEditScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();
    private final int sex;
    private final String nickname;
    private final String signature;

    public ProfileEditScene(int sex, String nickname, String signature) {
        this.sex = sex;
        this.nickname = nickname;
        this.signature = signature;
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("sex", sex);
        params.put("nickname", nickname);
        params.put("signature", signature);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/editprofile";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String msg, JSONObject json) {
        if (netCode != 0 || resultCode != 0) {
            return 0;
        }
        AppContact contact = AppContactManager.getInstance().getAppContact(AccountMgr.getInstance().getMyselfUserId());
        if (contact == null) {
            return 0;
        }
        if (contact.f_sex != sex && contact.f_sexTimes > 0) {
            contact.f_sexTimes--;
        }
        contact.f_sex = sex;
        contact.f_nickname = nickname;
        contact.f_signature = signature;
        AppContactStorage.getInstance().addOrUpdate(contact);
        return 0;
    }
}
