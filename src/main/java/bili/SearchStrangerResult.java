package bili;

import com.tencent.gamehelper.model.Contact;

import org.json.JSONObject;

/**
 * A row of the "stranger" layout: a user found by the search who is no friend. The contact is
 * null for a null entry.
 */
public class SearchStrangerResult {
    public String kind;
    public Contact contact;

    public SearchStrangerResult(JSONObject data, String kind) {
        this.kind = kind;
        this.contact = Contact.parseContact(data);
    }
}
