package bili;

/**
 * A "more" row under a column: its title, and the column type the next search screen opens with.
 */
public class SearchMoreResult {
    public String title;
    public long columnType;

    public SearchMoreResult(String title, long columnType) {
        this.title = title;
        this.columnType = columnType;
    }

    public String getTitle() {
        return title;
    }
}
