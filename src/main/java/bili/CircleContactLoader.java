/*
 * Builds the contact list's categories from the current user's circle pages. reload fetches the
 * user's circle ships, groups them into pages keyed by an integer type and stores them in
 * providers. buildCategories then reads providers, so reload must run first. It orders pages with
 * type 11 first, type 12 second and all other types after, and collects each page's parsed
 * categories.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.ui.contact.BaseContactPage;
import com.tencent.gamehelper.ui.contact.ContactListBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CircleContactLoader extends ContactListBuilder  {

	@Override
	public void reload() {
		long uid = AccountMgr.getInstance().getMyselfUserId();
		Map<Integer, BaseContactPage> temp = groupCircles(CircleShipManager.getInstance().getCircleShipByUserId(uid));
		// groupCircles may return null; an empty map keeps buildCategories from failing on a null
		// providers.
		this.providers = temp == null ? new HashMap<Integer, BaseContactPage>(): temp;
	}

	@Override
	public List<ContactCategory> buildCategories() {
		List<ContactCategory> categories = new ArrayList<>();
		try {
			List<ContactCategory> tempCategories = new ArrayList<>();
			List<BaseContactPage> pages = new ArrayList<>();
			List<Integer> aTypes = new ArrayList<>();
			// pages and aTypes are parallel lists, so index i in one always matches index i in the
			// other. Types 11 and 12 are added first so they lead the result. For providers {5,
			// 12, 11}, the order becomes 11, 12, 5.
			BaseContactPage circlePage = providers.get(11);
			if (circlePage != null) {
				pages.add(circlePage);
				aTypes.add(11);
			}
			BaseContactPage pushPage = providers.get(12);
			if(pushPage!=null){
				pages.add(pushPage);
				aTypes.add(12);
			}
			// The remaining types follow in the map's own key order, which a HashMap does not fix.
			for (Integer type : providers.keySet()) {
				if (type!= 11&&type!=12)  {
					pages.add(providers.get(type));
					aTypes.add(type);
				}
			}
			for (int i = 0; i < aTypes.size(); ++i) {
				BaseContactPage page = pages.get(i);
				// Each page receives a JSON object holding only its type, for example {"type":12}.
				JSONObject data = new JSONObject();
				data.put("type", aTypes.get(i));
				List<ContactCategory> categories2 = page.parseCategories(data);
				tempCategories.addAll(categories2);
			}
			// Results gather in tempCategories first, so any exception leaves the returned list
			// empty rather than half filled.
			categories.addAll(tempCategories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}
}
