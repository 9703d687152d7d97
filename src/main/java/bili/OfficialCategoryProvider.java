package bili;

import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.ui.contact.BaseContactPage;
import com.tencent.gamehelper.ui.contact.ContactListBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The official accounts of a game (its id is the source type), stored by the official-accounts
 * list request: one category of the official type, whose page holds the game's stored accounts.
 * A game with no stored account has no category.
 */
public class OfficialCategoryProvider extends ContactListBuilder {

    @Override
    public void reload() {
        Map<Integer, BaseContactPage> newProviders = new HashMap<>();
        List<OfficialAccountsItem> accounts = OfficialAccountManager.getInstance().getOfficialAccountListByGameId(sourceType);
        if (accounts != null && accounts.size() > 0) {
            OfficialAccountsPage page = new OfficialAccountsPage();
            initProvider(page);
            for (OfficialAccountsItem account : accounts) {
                page.addItem(account);
            }
            newProviders.put(ContactCategory.TYPE_OFFICIAL, page);
        }
        providers = newProviders;
    }

    @Override
    public List<ContactCategory> buildCategories() {
        List<ContactCategory> categories = new ArrayList<>();
        for (BaseContactPage page : providers.values()) {
            JSONObject json = new JSONObject();
            try {
                json.put("name", "官方帐号");
                json.put("type", ContactCategory.TYPE_OFFICIAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            categories.addAll(page.parseCategories(json));
        }
        return categories;
    }

    /** The accounts of one game, searched by name. */
    static class OfficialAccountsPage extends BaseContactPage<OfficialAccountsItem> {

        @Override
        public void addItem(OfficialAccountsItem item) {
            items.add(item);
        }

        @Override
        public List<ContactCategory> parseCategories(JSONObject json) {
            List<ContactCategory> list = new ArrayList<>();
            list.add(new ContactCategory(json.optString("name"), items.size(), json.optInt("type")));
            return list;
        }

        @Override
        public String getDisplayName(String keyword) {
            return searchItems(keyword).size() + "";
        }

        @Override
        public String getSearchText(Object object) {
            return ((OfficialAccountsItem) object).f_name;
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
            return new ArrayList<Object>(items);
        }
    }
}
