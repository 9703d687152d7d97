package bili;

import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.ui.contact.BaseContactPage;
import com.tencent.gamehelper.ui.contact.ContactListBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The people-nearby screen's three filter categories, in the order of its filter popup: everyone,
 * only men, only women (the sex the server filters by: 0 any, 1 male, 2 female). All three are
 * of the nearby type and share its page, which asks the server for the selected category's sex.
 */
public class CategoryProvider extends ContactListBuilder {
    private static final String[] NAMES = {"全部", "只看男生", "只看女生"};

    @Override
    public void reload() {
        Map<Integer, BaseContactPage> newProviders = new HashMap<>();
        // The page is kept across reloads: it holds the users loaded so far.
        BaseContactPage page = providers.get(ContactCategory.TYPE_NEARBY);
        if (page == null) {
            page = createProvider(ContactCategory.TYPE_NEARBY);
        }
        initProvider(page);
        newProviders.put(ContactCategory.TYPE_NEARBY, page);
        providers = newProviders;
    }

    @Override
    public List<ContactCategory> buildCategories() {
        List<ContactCategory> categories = new ArrayList<>();
        for (int sex = 0; sex < NAMES.length; sex++) {
            ContactCategory category = new ContactCategory(NAMES[sex], ContactCategory.TYPE_NEARBY);
            category.mSexType = sex;
            category.order = sex;
            categories.add(category);
        }
        return categories;
    }
}
