package bili;

/**
 * An item of a list or pager that brings its own row: its layout, its view type (rows of one type
 * are reused for each other) and how it binds into a row's ConvertViewHolder, given its position, the
 * item count and whether the row view is a reused one.
 */
public interface BindableItem {
    int getViewType();

    int getLayoutResId();

    void bindView(ConvertViewHolder viewHolder2, int position, int count, boolean recycled);
}
