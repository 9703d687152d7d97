package bili;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the album grid: the pictures of one month (type 0), or the tip above the grid (type
 * -2). date is the month label that rows are grouped by; showDate 2 marks the first row of a
 * month, which shows the label.
 */
public class PhotoGroup {
    public int type;
    public String date;
    public String headTip;
    public int showDate;
    public List<PhotoItem> items = new ArrayList<>();
}
