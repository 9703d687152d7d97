/*
 * Handles the network reply to the per-category friends request made in sortCategory. It keeps the
 * fragment and the category. On every reply, without reading the response fields, it runs
 * CategoryLoadTask and then AdapterRefreshCallback through AsyncTaskRunner, using the fragment's
 * context cast to Activity, so the list is redrawn from the local store.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.app.Activity;

import bili.AsyncTaskRunner;
import bili.NetResponseHandler;

import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

import org.json.JSONObject;

class CategorySortCallback extends NetResponseHandler {
    final ContactCategory category;
    final GameContactListFragment fragment;

    CategorySortCallback(GameContactListFragment fragment, ContactCategory category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    protected void onResult(int iReqId, int iResultCode, String strResultMsg, JSONObject jData, Object reqContext) {
        AsyncTaskRunner.execute((Activity) fragment.getContext(), new CategoryLoadTask(this),
                new AdapterRefreshCallback(this));
    }
}
