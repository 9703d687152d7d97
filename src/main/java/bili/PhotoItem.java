package bili;

/**
 * One picture of a moment in the album grid: its thumbnail and full-size addresses, size, and
 * where it comes from (the moment and its place among that moment's pictures).
 */
public class PhotoItem {
    public int width;
    public int height;
    public long feedId;
    public int index;
    public String thumbnail;
    public String normal;
    public String text;
}
