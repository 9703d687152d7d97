package bili;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.InfoCacheStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one entry of a search result list into the row object SearchResultAdapter shows for its
 * layout. A null entry, a layout without rows or a news entry whose "param" is no JSON gives null.
 */
public class ItemFactory {

    public static Object create(JSONObject data, String layout) {
        if (data == null || layout == null) {
            return null;
        }
        switch (layout) {
            case "group":
                return new SearchResultContent(data, layout);
            case "circle":
                return new SearchCircleResult(data, layout);
            case "button":
                return new SearchButtonResult(data, layout);
            case "stranger":
                return new SearchStrangerResult(data, layout);
            case "live":
                return HomeEntry.fromJson(data);
            case "moment":
                SearchMomentResult moment = new SearchMomentResult(layout);
                moment.feed = FeedItem.initFromJson(data);
                if (moment.feed != null) {
                    moment.feed.parseFeedData();
                }
                return moment;
            case "news":
                try {
                    // The news bean is the JSON text in "param"; its channel type names the row.
                    JSONObject param = new JSONObject(data.optString("param"));
                    InformationHolder holder = new InformationHolder(layout);
                    holder.nickname = param.optString("channelType");
                    holder.info = new InformationBean(param);
                    holder.info.f_hasReaded = InfoCacheStorage.getInstance().isHasReaded(holder.info.f_infoId);
                    return holder;
                } catch (JSONException e) {
                    return null;
                }
            default:
                return null;
        }
    }
}
