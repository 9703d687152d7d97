/*
 * Parses circle labels (id, name, gameId) for a feed item from two JSON sources, and lets them
 * pass between Android components as Parcelables. parseFeedCircles hands the feed's circle JSON to
 * parseList, which reads each object's fields directly. parseFeedCleIds instead reads an array of
 * id strings and looks each circle up through CircleMomentManager. Both paths drop labels whose
 * name matches an entry of blockedNames. writeToParcel and the Parcel constructor must write and
 * read the three fields in the same order.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import bili.GameToolsManager;
import bili.NumberUtils;

import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecommentCircle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleLabel implements Parcelable {
    public long circleId;
    public String circleName;
    public long gameId;

    public CircleLabel() {}

    /**
     * Returns null for empty input or malformed JSON, and an empty list for "[]". Each element
     * must be an object with cleId, name and gameId. getJSONObject, getLong and getString throw on
     * a missing key or a wrong type, and that single JSONException aborts the whole parse, so the
     * caller gets null rather than a partial list.
     */
    public static ArrayList<CircleLabel> parseList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);

            ArrayList<CircleLabel> result = new ArrayList<>(0);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object != null) {
                        CircleLabel circleLabel = new CircleLabel();
                        circleLabel.circleId = object.getLong("cleId");
                        circleLabel.circleName = object.getString("name");
                        circleLabel.gameId = object.getLong("gameId");
                        // Blocked names are skipped silently, so the result can be shorter than
                        // the array.
                        if (!isBlockedName(circleLabel.circleName)) {
                            result.add(circleLabel);
                        }
                    }
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<CircleLabel> parseFeedCircles(FeedItem feedItem) {
        if (feedItem != null && !TextUtils.isEmpty(feedItem.f_feedCircles)) {
            return parseList(feedItem.f_feedCircles);
        }
        return null;
    }


    /**
     * Returns null for a null feed, an empty f_feedCleIds or malformed JSON. Elements are read as
     * strings and parsed with NumberUtils.parseDigitsLong, and ids that come out zero or negative
     * are skipped.
     */
    public static ArrayList<CircleLabel> parseFeedCleIds(FeedItem feedItem) {
        if (feedItem == null){
            return null;
        }
        if (!TextUtils.isEmpty(feedItem.f_feedCleIds)) {
            try {
                JSONArray array = new JSONArray(feedItem.f_feedCleIds);

                ArrayList<CircleLabel> result = new ArrayList<>(0);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String circleIdStr = array.getString(i);
                        if (circleIdStr != null) {
                            long circleId = NumberUtils.parseDigitsLong(circleIdStr);
                            if (circleId > 0) {
                                // The label is built from the RecommentCircle the manager returns,
                                // not from the JSON. Ids the manager gives no circle for (null)
                                // are dropped.
                                RecommentCircle circle = CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).getCircleByid(circleId);
                                if (circle != null && !isBlockedName(circle.name)) {
                                    CircleLabel circleLabel = new CircleLabel();
                                    circleLabel.circleId = circle.cirId;
                                    circleLabel.circleName = circle.name;
                                    circleLabel.gameId = circle.gameid;
                                    result.add(circleLabel);
                                }
                            }
                        }
                    }
                }
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Matched case-insensitively against the whole name, so a lower-case spelling of an entry is
     * blocked, but a name that only contains an entry is not.
     */
    private static String[] blockedNames = {"穿越火线","枪战王者","CFHD"};

    /**
     * Null or empty names are never blocked.
     */
    private static boolean isBlockedName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (String blockedName : blockedNames) {
                if (blockedName.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.circleId);
        parcel.writeString(this.circleName);
        parcel.writeLong(this.gameId);
    }

    protected CircleLabel(Parcel in) {
        this.circleId = in.readLong();
        this.circleName = in.readString();
        this.gameId = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds each instance through the protected
     * Parcel constructor.
     */
    public static final Creator<CircleLabel> CREATOR = new Creator<CircleLabel>() {
        @Override
        public CircleLabel createFromParcel(Parcel source) {
            return new CircleLabel(source);
        }

        @Override
        public CircleLabel[] newArray(int size) {
            return new CircleLabel[size];
        }
    };
}
