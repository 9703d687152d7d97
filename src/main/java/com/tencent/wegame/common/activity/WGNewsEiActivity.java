/*
 * Times how long a typed news page is shown: onResume begins a timed analytics event, and onPause
 * ends it. Both pass the reportinfo query parameter as type_id.
 */
package com.tencent.wegame.common.activity;

import android.text.TextUtils;

import bili.Analytics;

import java.util.Properties;

public abstract class WGNewsEiActivity extends WGActivity{
    @Override
    public void onPause() {
        super.onPause();
        // The empty default means that a missing parameter skips both the begin and the end call.
        String typeId = getParamOrDefault("reportinfo","");
        if(!TextUtils.isEmpty(typeId)){
            Properties properties = new Properties();
            properties.put("type_id",typeId);
            Analytics.endTimedEvent("news_type_show_time", properties);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String typeId = getParamOrDefault("reportinfo","");
        if(!TextUtils.isEmpty(typeId)){
            Properties properties = new Properties();
            properties.put("type_id",typeId);
            Analytics.beginTimedEvent("news_type_show_time", properties);
        }
    }
}
