/*
 * Keeps lists of SkinItem holders in a SparseArray keyed by int, with header and footer view types
 * both fixed at -1. applyElement only defers to AdapterBase.
 */
package bili;

import android.util.SparseArray;

import java.util.List;

public abstract class RecyclerPoolAdapter<VH extends RecyclerPoolAdapter.SkinItem> extends AdapterBase {
    public final int headerViewType;
    public final int footerViewType;

    public static abstract class SkinItem {
    }

    public SparseArray<List<VH>> holders;

    public RecyclerPoolAdapter() {
        this.headerViewType = -1;
        this.footerViewType = -1;
        this.holders = new SparseArray<>();
    }

    @Override
    public void applyElement(TextElement toppingBean) {
        super.applyElement(toppingBean);
    }
}
