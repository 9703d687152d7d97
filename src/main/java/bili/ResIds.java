package bili;

/**
 * Gathers five Android view ID constants from R.id so other code can refer to them through this
 * one class.
 */
public final class ResIds {

    public static final int iconId = R.id.icon;

    public static final int titleId = R.id.subTitle;

    public static final int labelId = R.id.lb_channel_name;

    public static final int hintId = R.id.lb_content;
    public static final int shareListId = R.id.shareGrid;

}
