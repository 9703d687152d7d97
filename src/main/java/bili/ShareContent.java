/*
 * Plain holder for a share title, a URL and name/value tags; the tag list starts empty.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

public class ShareContent {

    public String title;
    public String url;
    public List<ShareTag> tags = new ArrayList<>();

    public static class ShareTag {

        public String name;
        public String value;
    }
}
