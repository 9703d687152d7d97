/*
 * Handles the response to a yearly schedule request. On success it gathers the positive timestamps
 * from data.list, caches them in the owner's yearCache under the year, and posts a RefreshRunnable
 * so markDaysOfYear redraws the marks on the UI thread.
 */
package com.tencent.gamehelper.ui.information.schedule;

import bili.NetEndListener;

import com.tencent.bible.utils.thread.ThreadPool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ScheduleLoadCallback implements NetEndListener
{
    final CourseTimeSelectFragment owner;
    final long year;
    
    ScheduleLoadCallback(CourseTimeSelectFragment fragment, long yearLong)
    {
        this.owner = fragment;
        this.year = yearLong;
    }
    
    @Override
    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json, Object obj)
    {
        // Any nonzero flag or error code, or a missing body, returns without caching or
        // refreshing.
        if ((flag != 0) || (errCode != 0) || (json == null)) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONArray list = data.optJSONArray("list");
        // An empty or missing list caches nothing, so the year is requested again later, but the
        // refresh below still runs.
        if ((list != null) && (list.length() > 0))
        {
            ArrayList<Long> timeList = new ArrayList(0);
            for (int i = 0; i < list.length(); i++)
            {
                long t = list.optLong(i);
                // optLong reads non-numeric entries as 0, so those entries and any non-positive
                // times are skipped.
                if (t > 0L) {
                    timeList.add(Long.valueOf(t));
                }
            }
            owner.yearCache.put(String.valueOf(year), timeList);
        }
        ThreadPool.runOnUiThread(new RefreshRunnable(this));
    }
}
