/*
 * Applies a sort order chosen in the sort popup: it saves the choice for the category, reloads
 * that category in the fragment and refreshes the adapter.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.model.ContactCategory;

class SortItemSelectedListener implements ContactSelectSortPopupWindow.OnSortListener {
    final SortPopupClickListener outer;
    SortItemSelectedListener(SortPopupClickListener sortPopupClickListener) {
        this.outer = sortPopupClickListener;
    }

    @Override
    public void onSortSelected(ContactCategory.SortItem sortItem) {
        // The item is compared by reference, so choosing the already active item, or a null item,
        // skips the save, the reload and the refresh.
        if (sortItem != null && sortItem != this.outer.currentItem) {
            this.outer.adapter.saveSortItem(this.outer.category, sortItem);
            this.outer.adapter.fragment.loadCategory(this.outer.category);
            this.outer.adapter.notifyDataSetChanged();
        }
    }
}
