package bili;

import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.ui.contact.BaseContactPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The circles the user manages (type 11) or joined (type 12): one category per stored circle,
 * carrying the circle; circles not stored yet are left out.
 */
public class CircleListAdapter extends BaseContactPage<CircleShip> {

    @Override
    public void addItem(CircleShip circleShip) {
        items.add(circleShip);
    }

    @Override
    public List<ContactCategory> parseCategories(JSONObject jsonObject) {
        List<ContactCategory> list = new ArrayList<>();
        for (Object item : getDefaultItems()) {
            Circle circle = (Circle) item;
            ContactCategory category = new ContactCategory(circle.f_name, 0, jsonObject.optInt("type"));
            category.circle = circle;
            list.add(category);
        }
        return list;
    }

    @Override
    public String getDisplayName(String keyword) {
        return "" + searchItems(keyword).size();
    }

    @Override
    public String getSearchText(Object object) {
        return ((Circle) object).f_name;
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
        List<Object> list = new ArrayList<>();
        for (CircleShip ship : items) {
            Circle circle = CircleManager.getInstance().getCirclesByCircleId(ship.f_circleId);
            if (circle != null) {
                list.add(circle);
            }
        }
        return list;
    }
}
