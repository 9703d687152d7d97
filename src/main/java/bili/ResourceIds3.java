/*
 * Constant aliases for two view ids taken from R.id.
 */
package bili;

public final class ResourceIds3
{
    public static final int TITLE_ID = R.id.pl_title_text_view;
    public static final int ICON_ID = R.id.pl_title_image_view;

}
