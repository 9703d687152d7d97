package bili;

import com.tencent.gamehelper.model.ContactCategory.SortItem;
import com.tencent.gamehelper.netscene.BaseCacheNetScene;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The contact categories (friends, strangers, blacklist, groups...) of the community contact list
 * (game 1002, no role). The categories of a reply replace the stored ones of the game and role,
 * and are the result.
 */
public class ContactMenuRequest extends BaseCacheNetScene<List<ContactCategory>> {

    private static final int COMMUNITY_GAME_ID = 1002;

    private long userId;

    public ContactMenuRequest(long userId) {
        this.userId = userId;
    }

    @Override
    public String getSceneCmd() {
        return "/user/contactmenus";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("gameId", COMMUNITY_GAME_ID);
        return params;
    }

    @Override
    protected List<ContactCategory> parseResult(JSONObject reply) {
        return saveCategories(reply, COMMUNITY_GAME_ID, 0L, userId);
    }

    /**
     * Reads the categories of data.list in their order (compareId), each with its sort keys, and
     * stores them in place of the stored categories of the game and role.
     */
    static List<ContactCategory> saveCategories(JSONObject reply, int gameId, long roleId, long userId) {
        JSONObject data = reply != null ? reply.optJSONObject("data") : null;
        JSONArray list = data != null ? data.optJSONArray("list") : null;
        if (list == null) {
            return null;
        }
        List<ContactCategory> categories = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ContactCategory category = new ContactCategory();
            category.userId = userId;
            category.gameId = gameId;
            category.roleId = roleId;
            category.categoryName = item.optString("categoryName");
            category.categoryType = item.optInt("categoryType");
            category.categoryId = item.optString("categoryId");
            category.compareId = i;
            JSONArray sortKeys = item.optJSONArray("sortKeys");
            if (sortKeys != null && sortKeys.length() > 0) {
                category.sortItems = new ArrayList<>();
                for (int j = 0; j < sortKeys.length(); j++) {
                    JSONObject sortKey = sortKeys.optJSONObject(j);
                    if (sortKey != null) {
                        category.sortItems.add(new SortItem(sortKey.optInt("id", 0), sortKey.optString("name", "")));
                    }
                }
            }
            categories.add(category);
        }
        EntityManager<ContactCategory> entityManager = ContactCategory.getEntityManager();
        entityManager.delete(QueryBuilder.where("gameId", "=", gameId).and("roleId", "=", roleId));
        entityManager.saveAll(categories);
        return categories;
    }
}
