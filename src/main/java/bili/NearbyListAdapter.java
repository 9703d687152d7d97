package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.contact.BaseContactPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * People nearby: loaded page by page from the server (100 more a page), of the category's sex
 * (0 any), and listed as app contacts.
 */
public class NearbyListAdapter extends BaseContactPage<DBItem> {

    private final List<AppContact> nearby = new ArrayList<>();

    @Override
    public void addItem(DBItem item) {
        items.add(item);
    }

    /**
     * Asks for the users near the current role; a good reply replaces the list (each page holds
     * all users up to it) before the listener hears the result.
     */
    @Override
    public void requestPage(int page, final NetEndListener listener) {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        LegacyNetScene scene = new GetNearbyUsersScene(game != null ? game.f_gameId : 0, Math.max(1, page),
                category != null ? category.mSexType : 0);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int code, int subCode, String msg, JSONObject response, Object extra) {
                if (code == 0 && subCode == 0 && response != null) {
                    JSONObject data = response.optJSONObject("data");
                    JSONArray list = data != null ? data.optJSONArray("list") : null;
                    if (list != null) {
                        List<AppContact> users = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject user = list.optJSONObject(i);
                            AppContact contact = user != null ? AppContact.initFromJson(MiscUtils.getLong(user, "userId"), user) : null;
                            if (contact != null) {
                                users.add(contact);
                            }
                        }
                        synchronized (nearby) {
                            nearby.clear();
                            nearby.addAll(users);
                        }
                    }
                }
                if (listener != null) {
                    listener.onNetEnd(code, subCode, msg, response, extra);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public List<ContactCategory> parseCategories(JSONObject jsonObject) {
        List<ContactCategory> list = new ArrayList<>();
        list.add(new ContactCategory(jsonObject.optString("name"), getDefaultItems().size(), jsonObject.optInt("type")));
        return list;
    }

    @Override
    public String getDisplayName(String keyword) {
        return searchItems(keyword).size() + "人";
    }

    @Override
    public String getSearchText(Object object) {
        return ((AppContact) object).f_nickname;
    }

    @Override
    public List<Object> getPrimaryItems() {
        return null;
    }

    @Override
    public List<Object> getSecondaryItems() {
        return null;
    }

    @Override
    public List<Object> getTertiaryItems() {
        return null;
    }

    @Override
    public List<Object> getDefaultItems() {
        synchronized (nearby) {
            return new ArrayList<Object>(nearby);
        }
    }
}
