package bili;

/**
 * One row of a recycler list: its view type picks the holder and layout the list registered for
 * it.
 */
public class ListItem implements ItemModel {

    /**
     * 0 unless a kind of row says otherwise.
     */
    public int getViewType() {
        return 0;
    }
}
