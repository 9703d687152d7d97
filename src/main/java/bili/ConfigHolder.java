/*
 * Holds two shared image-load option sets, each using one drawable as both its placeholder and its
 * error image.
 */
package bili;

public class ConfigHolder {
    public static ImageLoadOptions primaryConfig = new ImageLoadOptions().placeholder(R.drawable.placeholder_primary)
            .error(R.drawable.placeholder_primary);

    public static ImageLoadOptions secondaryConfig = new ImageLoadOptions().placeholder(R.drawable.placeholder_secondary)
            .error(R.drawable.placeholder_secondary);
}
