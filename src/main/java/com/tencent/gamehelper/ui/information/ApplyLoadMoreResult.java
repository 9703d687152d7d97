/*
 * Applies one load-more response on the main thread. On success it appends the next page of
 * columns to the fragment's unsubscribed list and records the page number; on failure it shows the
 * server message as a toast.
 */
package com.tencent.gamehelper.ui.information;

import android.view.View;

import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ApplyLoadMoreResult implements Runnable {

    final LoadMoreColumnCallback callback;
    final int code;
    final int subCode;
    final JSONObject data;
    final String message;

    ApplyLoadMoreResult(LoadMoreColumnCallback callback, int code, int subCode, JSONObject data, String message) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.data = data;
        this.message = message;
    }

    @Override
    public void run() {
        // Cleared on every path, so a failed load does not block the next one.
        callback.fragment.isLoading = false;
        if (code == 0 && subCode == 0 && data != null) {
            JSONObject jsonData = data.optJSONObject("data");
            if (jsonData != null) {
                // A missing hasMore field reads as 0 and ends paging.
                callback.fragment.hasNoMore = jsonData.optInt("hasMore") == 0;
                callback.fragment.footerView.setVisibility(View.GONE);
                callback.fragment.currentPage = callback.page;
                List<ColumnInfo> newColumns = new ArrayList<ColumnInfo>();

                JSONArray jsonArray = jsonData.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that fail to parse are skipped; i is passed as the entry's
                        // position within this page.
                        ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(jsonArray.optJSONObject(i), callback.fragment.channel.gameId, false, i);
                        if (columnInfo != null) {
                            newColumns.add(columnInfo);
                        }
                    }

                    // Keeps only columns whose id is not already in the subscribed list, so a
                    // column does not appear in both sections.
                    List<ColumnInfo> temp = new ArrayList<>();
                    for (ColumnInfo columnInfo : newColumns) {
                        boolean find = false;
                        for (ColumnInfo e : callback.fragment.subscribedColumns) {
                            if (e.f_columnId == columnInfo.f_columnId) {
                                find = true;
                                break;
                            }
                        }
                        if (!find) {
                            temp.add(columnInfo);
                        }
                    }
                    // When every column on the page is already subscribed, nothing would be
                    // appended. The next request, which uses the last unsubscribed id as its
                    // cursor, could then ask for the same page again. Instead, the page's last
                    // column is moved from the subscribed list to the unsubscribed one. Example:
                    // for a page of ids 7 and 9, both subscribed, 9 is moved.
                    if (newColumns.size() > 0 && temp.size() == 0) {
                        ColumnInfo fix = newColumns.get(newColumns.size() - 1);
                        int index = -1;
                        for (int i = 0; i < callback.fragment.subscribedColumns.size(); i++) {
                            ColumnInfo columnInfo = callback.fragment.subscribedColumns.get(i);
                            if (columnInfo.f_columnId == fix.f_columnId) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            callback.fragment.subscribedColumns.remove(index);
                            temp.add(fix);
                            callback.fragment.unsubscribedColumns.addAll(temp);
                        }
                    } else {
                        callback.fragment.unsubscribedColumns.addAll(temp);
                    }
                    callback.fragment.updateContent(false);
                }
            }
            // A success that lacks a data object or list returns here without a toast.
            return;
        }
        // String concatenation turns a null message into the text null rather than failing.
        TGTToast.showToast("" + message);
    }
}
