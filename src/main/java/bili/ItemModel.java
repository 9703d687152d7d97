package bili;

/**
 * What a row of a recycler list is bound from: its view type picks the holder that shows it.
 */
public interface ItemModel {
    int getViewType();
}
