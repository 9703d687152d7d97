/*
 * Holds two shared image-load option sets, built once when the class loads. Primary uses the same
 * default head icon as both placeholder and error; secondary uses separate drawables for each.
 */
package bili;

public class ImageOptionsHolder {
    public static ImageLoadOptions primaryOptions;
    public static ImageLoadOptions secondaryOptions;

    static {
        primaryOptions = new ImageLoadOptions()
                .placeholder(R.drawable.acc_head_icon_default)
                .error(R.drawable.acc_head_icon_default);

        secondaryOptions = new ImageLoadOptions()
                .placeholder(R.drawable.default_thumb_gray_bar)
                .error(R.drawable.ic_user_header_desel);
    }
}
