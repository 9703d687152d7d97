package bili;

import org.json.JSONObject;

/**
 * A moment as a news list or a feed view holds it without knowing its class: its id, type and
 * circle for reports, and the author's follow state to show.
 */
public interface FeedItemBase {
    int getFeedItemType();

    long getFeedItemId();

    long getCircleId();

    /** Applies a follow-state change (userId, follow); true when it concerns this item's author. */
    boolean updateFollowState(JSONObject stateObject);
}
