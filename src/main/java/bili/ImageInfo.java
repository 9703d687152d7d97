/*
 * Push message holding a link, title, subtitle and image URLs, with a null-safe accessor for the
 * first image.
 */
package bili;

import java.util.ArrayList;

public class ImageInfo extends PushMessage {
    public String linkUrl;
    public String title;
    public String subtitle;
    public ArrayList<String> imageUrls = new ArrayList<>(0);

    /**
     * Returns an empty string, never null, when the list is null or empty.
     */
    public String getFirstImage() {
        if (imageUrls != null && imageUrls.size() > 0) {
            return imageUrls.get(0);
        }
        return "";
    }
}
