/*
 * Mutable holder for two contact categories and a change flag.
 */
package bili;

import com.tencent.gamehelper.model.ContactCategory;

public class ContactCategoryPair {
    public ContactCategory first;
    public ContactCategory second;
    public boolean changed;
}
