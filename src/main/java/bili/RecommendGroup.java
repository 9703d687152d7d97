package bili;

import com.tencent.gamehelper.model.ContactCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the contact list that shows a category's rooms or groups as a
 * two-column grid.
 */
public class RecommendGroup {
    public List<ContactCategory> items = new ArrayList<ContactCategory>();
}
