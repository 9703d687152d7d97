/*
 * Middle step of a category sort request: it refills the callback's category with friends from the
 * local store through the fragment's loadContactsInto, then returns that same category object for
 * AdapterRefreshCallback.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import bili.AsyncTaskRunner;

import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

class CategoryLoadTask extends AsyncTaskRunner.AsyncTask2<ContactCategory> {
    final CategorySortCallback callback;

    CategoryLoadTask(CategorySortCallback callback) {
        this.callback = callback;
    }

    @Override
    public ContactCategory run() {
        CategorySortCallback callback = this.callback;
        callback.fragment.loadContactsInto(callback.category);
        return callback.category;
    }
}
