/*
 * Collects two view ids and five layout ids from the R class as int constants, so they can be used
 * from this one class.
 */
package bili;

public final class ResourceIds {
    public static final int resourceIdFirst = R.id.liveegg_layout_layout;
    public static final int resourceIdSecond = R.id.buy_btn;
    public static final int shareDialogLayout = R.layout.share_dialog_layout;
    public static final int shareItemLayout = R.layout.share_item_layout;
    public static final int recommend_user_item = R.layout.recommend_user_item;
    public static final int promotion_info_item = R.layout.promotion_info_item;
    public static final int promotion_button_item = R.layout.promotion_button_item;
}
