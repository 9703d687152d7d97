/*
 * Shows a popup listing contact sort options, with an icon marking the selected one. setItems
 * hands the options and the current choice to the adapter. Tapping a row reports that option to
 * the listener only when it differs from the current choice. Every tap closes the popup.
 */
package com.tencent.gamehelper.ui.contact;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bili.BaseListAdapter;
import bili.ItemViewHolder;
import bili.IdRes4;
import bili.ResourceIds4;

import butterknife.BindView;

import com.tencent.gamehelper.model.ContactCategory;

import java.util.List;

public class ContactSelectSortPopupWindow extends PopupWindow {
    /**
     * Row holder whose two fields are bound by
     * ContactSelectSortPopupWindow$MyAdapterHolder_ViewBinding, in the row layout returned by
     * getLayoutId.
     */
    public static class MyAdapterHolder extends ItemViewHolder {
        @BindView(IdRes4.sortSelectedIcon)
        public ImageView imageView;
        @BindView(IdRes4.sortName)
        public TextView textView;

        @Override
        public int getLayoutId() {
            return ResourceIds4.itemContactSort;
        }
    }
    private static class SortItemAdapter extends BaseListAdapter<MyAdapterHolder, ContactCategory.SortItem> {
        /**
         * bindItem and onItemClick compare this by reference, so it must be the same instance as
         * one of the listed items to show as selected. When it is null, no row shows the icon.
         */
        private ContactCategory.SortItem selectedItem = null;

        @Override
        public void bindItem(MyAdapterHolder viewHolder, ContactCategory.SortItem item, int position) {
            viewHolder.textView.setText(item.name);
            viewHolder.imageView.setVisibility(selectedItem == item?View.VISIBLE:View.GONE);
        }
    }

    public interface OnSortListener {
        void onSortSelected(ContactCategory.SortItem item);
    }

    private SortItemAdapter sortAdapter = new SortItemAdapter();
    private OnSortListener listener = null;

    public ContactSelectSortPopupWindow(Activity context) {
        View contentView = context.getLayoutInflater().inflate(ResourceIds4.popupContactSelectSort, null);
        ListView listView = contentView.findViewById(IdRes4.sortList);
        listView.setAdapter(sortAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactCategory.SortItem _item = sortAdapter.getItem(position);
                // Tapping the item that is already selected, or tapping when no listener is set,
                // only closes the popup.
                if (_item != sortAdapter.selectedItem && listener != null) {
                    listener.onSortSelected(_item);
                }
                dismiss();
            }
        });
        setContentView(contentView);
        // The background together with focusable and outside-touchable lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    /**
     * Replaces the options and the current choice. The popup shows no rows until this has been
     * called.
     */
    public void setItems(List<ContactCategory.SortItem> items, ContactCategory.SortItem selectedItem) {
        sortAdapter.selectedItem = selectedItem;
        sortAdapter.setData(items);
    }

    public void setOnSortListener(View anchorView, OnSortListener listener) {
        this.listener = listener;
    }
}
