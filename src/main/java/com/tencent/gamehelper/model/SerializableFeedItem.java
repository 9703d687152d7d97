/*
 * Builds a Serializable snapshot of a FeedItem by copying its name, ids, text, like state, time
 * fields and counters, plus the image list taken from its PhotoForm. convertList applies this only
 * to items whose f_type is 2 and keeps their order.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.ui.moment.model.PhotoForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerializableFeedItem implements Serializable {
    public String f_name;
    public long f_feedId;
    public long f_userId;
    public String f_desc;
    public String f_content;
    public int f_isLike;
    public String f_text;
    public long f_time;
    public String f_timeDesc;
    public int f_type;

    public String f_forwardTotal;
    public String f_commentTotal;
    public String f_likeTotal;

    /**
     * convert never fills this list, so it stays empty on converted items.
     */
    public List<String> thumbnail = new ArrayList();
    public List<String> original = new ArrayList();

    public static SerializableFeedItem convert(FeedItem feedItem) {
        SerializableFeedItem item = new SerializableFeedItem();
        item.f_name = feedItem.f_name;
        item.f_feedId = feedItem.f_feedId;
        item.f_userId = feedItem.f_userId;
        item.f_desc = feedItem.f_desc;
        item.f_content = feedItem.f_content;
        item.f_isLike = feedItem.f_isLike;
        item.f_text = feedItem.f_text;
        item.f_time = feedItem.f_time;
        item.f_timeDesc = feedItem.f_timeDesc;
        item.f_type = feedItem.f_type;

        item.f_forwardTotal = feedItem.f_forwardTotal;
        item.f_commentTotal = feedItem.f_commentTotal;
        item.f_likeTotal = feedItem.f_likeTotal;

        // The form must be a PhotoForm or the cast throws ClassCastException; original then refers
        // to the form's normal list itself, replacing the empty list created above rather than
        // copying into it.
        PhotoForm form = (PhotoForm) PhotoForm.getForm(feedItem);
        item.original = form.normal;
        return item;
    }

    /**
     * feedItems must not be null; an empty list gives an empty result.
     */
    public static List<SerializableFeedItem> convertList(List<FeedItem> feedItems) {
        ArrayList<SerializableFeedItem> items = new ArrayList<>();
        for (FeedItem feedItem : feedItems) {
            // Other types are dropped, so input types [1, 2, 2] give two items in their original
            // order.
            if (feedItem.f_type == 2) {
                items.add(SerializableFeedItem.convert(feedItem));
            }
        }
        return items;
    }
}
