/*
 * Holds a titled group of ChannelInfo items with count, description, type and time fields. items
 * starts as an empty list.
 */
package bili;

import java.util.ArrayList;
import java.util.List;

public class TopicData {
    public List<ChannelInfo> items = new ArrayList<>();
    public String title;
    public int count;
    public String desc;
    public int type;
    public long time;
}
