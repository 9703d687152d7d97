package bili;

/**
 * One picture of a player's region card: its url and slot index, whether it is locked and its
 * review status. The card's own grid also holds the add button and empty slots as items.
 */
public class PictureItem {
    public String url;
    /** A picture picked on this device and not yet uploaded. */
    public String path;
    public int index;
    public int lock;
    /** 0 while the picture waits for review. */
    public int status;
    public int markPicIndex;
    public boolean isAddButton;
    public boolean isEmptySlot;
}
