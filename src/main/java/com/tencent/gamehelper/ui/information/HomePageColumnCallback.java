/*
 * Handles the response that lists the columns on one user's home page. It parses the data array
 * into column objects for the current game. It then posts them, with a failure flag, to the main
 * thread through ApplyHomePageResult.
 */
package com.tencent.gamehelper.ui.information;

import bili.NetEndListener;
import bili.AppContext;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class HomePageColumnCallback implements NetEndListener {

    final ColumnInfoFragment fragment;
    final boolean refresh;

    HomePageColumnCallback(ColumnInfoFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onNetEnd(int flag, int errCode, String msg, JSONObject resp, Object extra) {
        // This list has no further pages, so paging stops; loading is cleared before the result is
        // applied.
        fragment.hasNoMore = true;
        fragment.isLoading = false;
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        boolean failed = false;
        // Only a flag or an error code marks failure. A null response gives an empty list that is
        // not an error, so the fragment shows its empty message rather than a retry action.
        if (flag != 0 || errCode != 0) {
            failed = true;
        } else if (resp != null) {
            JSONArray array = resp.optJSONArray("data");
            if (array != null && array.length() > 0) {
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Unparseable entries are dropped; for data [a, b] where b fails, the list is
                    // [a].
                    ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(obj, gameId, true, i);
                    if (columnInfo != null) {
                        columns.add(columnInfo);
                    }
                }
            }
        }

        AppContext.getInstance().getMainHandler().post(new ApplyHomePageResult(this, columns, new boolean[]{failed}));
    }
}
