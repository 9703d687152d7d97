/*
 * Opens the sort popup for a contact category's footer. If the activity is still present, a click
 * builds a popup that lists the category's sort items with the current one marked, and sizes it to
 * the settings button. When a footer exists, it drops the popup below the button, switches the
 * arrow to its open image, and wires up selection and dismissal. SortItemSelectedListener and
 * SortPopupDismissListener read this object's fields to apply the choice and reset the arrow.
 */
package com.tencent.gamehelper.ui.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import bili.ActivityUiUtils;
import bili.EventTracker;
import bili.ResIds3;

import com.tencent.gamehelper.model.ContactCategory;

class SortPopupClickListener implements View.OnClickListener {
    /**
     * The item that was active when the footer was bound; a later choice is compared to it by
     * reference.
     */
    final ContactCategory.SortItem currentItem;
    final FriendContactFragment.FriendListAdapter adapter;
    final ImageView arrow;
    final ContactCategory category;
    final View btnSetting;
    final ViewGroup footerView;

    SortPopupClickListener(FriendContactFragment.FriendListAdapter friendListAdapter, ContactCategory contactCategory, ContactCategory.SortItem sortItem, ViewGroup viewGroup, View view, ImageView imageView) {
        this.adapter = friendListAdapter;
        this.category = contactCategory;
        this.currentItem = sortItem;
        this.footerView = viewGroup;
        this.btnSetting = view;
        this.arrow = imageView;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = this.adapter.fragment.getActivity();
        // If the activity is already gone, everything is skipped, including the event report.
        if (!ActivityUiUtils.isActivityGone(activity)) {
            EventTracker.report("23213", "501");
            ContactSelectSortPopupWindow contactSelectSortPopupWindow = new ContactSelectSortPopupWindow(activity);
            contactSelectSortPopupWindow.setItems(this.category.sortItems, this.currentItem);
            // When footerView is null, the popup is still built and sized but never shown, and no
            // listeners are attached.
            boolean skipPopup = true;
            boolean noFooter = this.footerView == null;
            // Matches the popup width to the button it drops from.
            contactSelectSortPopupWindow.setWidth(this.btnSetting.getWidth());
            contactSelectSortPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!noFooter) {
                skipPopup = false;
            }
            // skipPopup stays true only when footerView is null, so this branch needs a non-null
            // footer.
            if (!skipPopup) {
                contactSelectSortPopupWindow.showAsDropDown(this.btnSetting);
                contactSelectSortPopupWindow.setOnSortListener(this.btnSetting, new SortItemSelectedListener(this));
                // The arrow switches to the open image only once the popup is shown, and
                // SortPopupDismissListener sets it back on close, so the image follows the popup's
                // state.
                this.arrow.setImageResource(ResIds3.sortArrowOpen);
                contactSelectSortPopupWindow.setOnDismissListener(new SortPopupDismissListener(this));
            }
        }
    }
}
