/*
 * Holds a section's name, URL and item list, which starts empty.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

public class Section {
    public String name;

    public String url;

    public List<HomeFunctionItem> items = new ArrayList<>();
}
