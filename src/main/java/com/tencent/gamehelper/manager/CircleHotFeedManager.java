/*
 * Deletes and lists cached hot feed items through the CircleHotFeedStorage singleton. Each public
 * method that takes a type maps type 3 to f_feedtype 1 and every other type to 0 before querying.
 * Deletes first fetch the matching rows, then pass that list to delList with false and return its
 * result.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.storage.CircleHotFeedStorage;

import java.util.List;

public class CircleHotFeedManager {
    private static volatile CircleHotFeedManager sInstance;

    public static CircleHotFeedManager getInstance() {
        if (null == sInstance) {
            synchronized (CircleHotFeedManager.class) {
                if (null == sInstance) {
                    sInstance = new CircleHotFeedManager();
                }
            }
        }
        return sInstance;
    }

    public int deletAllBytype(int type) {
        int ret = 0;
        // Example: type 3 gives feed type 1, while type 5 or 0 gives 0.
        int feed_type  = (type == 3)?1:0;
        String where = "f_feedtype = ?";
        String args[] = new String[] {"" + feed_type};
        List<CircleHotFeedItem> messages = CircleHotFeedStorage.getInstance().getSelectItemList(where, args,
                null, null);
        ret = CircleHotFeedStorage.getInstance().delList(messages,false);
        return ret;
    }

    public int deleteAll() {
        List<CircleHotFeedItem> messages = CircleHotFeedStorage.getInstance().getAllItem();
        // Deletes every stored item, of both feed types.
        return CircleHotFeedStorage.getInstance().delList(messages,false);
    } 

    public int deleteBeforeTime(long time,int type) {
        int ret = 0;
        int feed_type  = (type == 3)?1:0;
        List<CircleHotFeedItem> messages = getFeedBeforeTime(time,feed_type);
        ret = CircleHotFeedStorage.getInstance().delList(messages,false);
        return ret;
    }

    private List<CircleHotFeedItem> getFeedBeforeTime(long time,int feedtype) {
        List<CircleHotFeedItem> messages = null;
        // Uses an inclusive <=, so items saved exactly at time are included. getAfterFeedId uses a
        // strict >, so the two sets never overlap.
        String where = "f_saveTime <= ? AND f_feedtype = ?";
        String args[] = new String[] {"" + time , "" + feedtype};

        messages = CircleHotFeedStorage.getInstance().getSelectItemList(where, args,
                null, null);
        return messages;
    }

    public String getAfterFeedId(long time, int type)
    {
        int feed_type = (type == 3)?1:0;
        String example = "";
        List<CircleHotFeedItem> items = CircleHotFeedStorage.getInstance().getSelectItemList("f_saveTime > ? AND f_feedtype = ? ",
                new String[] { "" + time,"" + feed_type }, null, null);
        if(items != null && items.size() != 0) {
            Long[] feedids = new Long[items.size()];
            for(int i = 0 ; i < items.size() ; i++){
                feedids[i] = items.get(i).f_feedId;
            }
            // Joins the feed ids with "|". Example: ids 11 and 12 give "11|12". No matching items
            // gives the empty string.
            example = TextUtils.join("|", feedids);
        }
        return example;
    }

}
