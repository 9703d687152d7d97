package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class ILayout {
    public static final int item_circle_admin = R.layout.item_circle_admin;
    public static final int item_circle_list = R.layout.item_circle_list;
    public static final int item_circle_more = R.layout.item_circle_more;
    public static final int item_contact_head = R.layout.item_contact_head;
    public static final int item_title_admin = R.layout.item_title_admin;
}
