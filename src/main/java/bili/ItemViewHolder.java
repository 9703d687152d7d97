package bili;

/**
 * A row of a BaseListAdapter: names its layout; its @BindView fields are bound to the views of the
 * inflated row.
 */
public abstract class ItemViewHolder {
    public abstract int getLayoutId();
}
