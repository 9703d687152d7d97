package bili;

import com.tencent.gamehelper.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the contact list that shows recommended groups as a two-column grid.
 */
public class RecommendGroup {
    public List<Contact> items = new ArrayList<Contact>();
}
