package bili;

import android.content.Context;

import java.util.Properties;

/**
 * What a tap on a news item's author does: the author's home page opens, and the tap is reported
 * with the news item it came from and the screen (source) it was made on. Items without an
 * author (id 0) open nothing.
 */
public class InfoAuthorHelper {
    public static final InfoAuthorHelper INSTANCE = new InfoAuthorHelper();

    private InfoAuthorHelper() {
    }

    public void onAuthorClick(Context context, long infoId, long authorId, String targetId, String title, int source) {
        if (context == null || authorId == 0) {
            return;
        }
        HomePageRouter.startHomePage(context, authorId);
        Properties properties = new Properties();
        properties.put("infoId", infoId);
        properties.put("sAuthorId", authorId);
        properties.put("targetId", targetId == null ? "" : targetId);
        properties.put("title", title == null ? "" : title);
        properties.put("source", source);
        EventTracker.trackEventWithProps("540", "22695", properties);
    }
}
