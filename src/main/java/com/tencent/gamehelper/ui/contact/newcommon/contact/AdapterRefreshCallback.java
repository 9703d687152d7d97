/*
 * Last step of a category sort request: when the reload task hands back its category, it tells the
 * owning fragment's adapter that all of its data changed, and the category itself is not read.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import bili.AsyncTaskRunner;

import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

class AdapterRefreshCallback implements AsyncTaskRunner.AsyncCallback<ContactCategory> {
    final CategorySortCallback callback;

    AdapterRefreshCallback(CategorySortCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run(ContactCategory result) {
        CategorySortCallback callback = this.callback;
        callback.fragment.adapter.notifyDataSetChanged();
    }
}
