/*
 * Handles a successful search reply on the UI thread: it clears the input field and opens the
 * profile for the user id in the reply's data object.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import org.json.JSONObject;

class SearchResultRunnable implements Runnable {
    final SearchCallback callback;
    final JSONObject response;

    SearchResultRunnable(SearchCallback searchCallback, JSONObject jSONObject) {
        this.callback = searchCallback;
        this.response = jSONObject;
    }

    @Override
    public void run() {
        // SearchCallback only posts this when data holds a JSON object, so the chained call gets a
        // non-null object; optString gives an empty string when userId is missing.
        String optString = this.response.optJSONObject("data").optString("userId");
        this.callback.activity.inputEditText.setText("");
        // Fall back to the typed keyword when the response carries no user id
        if (TextUtils.isEmpty(optString)) {
            SearchCallback searchCallback = this.callback;
            searchCallback.activity.openProfile(searchCallback.searchKeyword);
            return;
        }
        this.callback.activity.openProfile(optString);
    }
}
