package bili;

/**
 * One row of a moment list or detail page: type picks the row view (the lists use -1, 13 for a
 * loading row, 14 for a text row, 10 and 12 for comments), data holds the row's model.
 */
public class FeedEntry {
    public long id;
    public int type;
    public Object data;
    public String text;
    /** Position among the kept blocks of an article. */
    public int index;
    /** The article block this row shows. */
    public Counter counter;

    /**
     * A comment row (type 10) of the given feed; pagers that show other rows change the type.
     */
    public static FeedEntry create(long feedId, Object data) {
        FeedEntry entry = new FeedEntry();
        entry.id = feedId;
        entry.type = 10;
        entry.data = data;
        return entry;
    }
}
