/*
 * Reads play addresses out of a video's f_playUrl JSON text. In the route form, that text is an
 * array of route objects, each with an ext name and either a playLine array of resolution and
 * securityUrl entries or its own securityUrl; pickPlayUrl instead reads the array as play entries
 * directly. resolvePlayUrlForRoute settles a route through resolveExt and findRouteObject, picks
 * the resolution nearest the stored favourite quality with pickNearestQuality, and writes the
 * chosen route and quality back into the ConfigVideo. Parse errors are printed, and the methods
 * return what they had so far.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.impl.TVKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayUrlParser {

    /**
     * Ranks come from each name's position in TVKManager.qualityOrder, and the result is the
     * available entry whose rank is closest to the preferred one. For preferred rank 2 and
     * available ranks 0 and 3, the distances are 2 and 1, so the rank-3 entry is returned; on a
     * tie the earlier entry is kept.
     */
    public static String pickNearestQuality(String perferrdQuality, List<String> availableQualities){
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < TVKManager.qualityOrder.size(); i++){
            map.put(TVKManager.qualityOrder.get(i), i);
        }

        // A preferred name missing from the order counts as rank 0. The preferred name is looked
        // up as given, while available names are lowercased first.
        int perferred = 0;
        Integer found = map.get(perferrdQuality);
        if (found != null){
            perferred = found.intValue();
        }

        List<Integer> availables = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (String q : availableQualities){
            // Null and unranked entries are skipped. If none is ranked, the first entry is
            // returned, and an empty list makes get(0) throw IndexOutOfBoundsException.
            if (q == null){
                continue;
            }

            Integer rank = map.get(q.toLowerCase());
            if (rank != null){
                availables.add(rank);
                // indexOf returns the first position of a name, so repeated names all point at
                // their first occurrence.
                positions.add(availableQualities.indexOf(q));
            }
        }

        int idx = 0;
        int distance = 1000;
        for (int i = 0; i < availables.size(); i++){
            int currentDistance = Math.abs(perferred - availables.get(i));
            if (currentDistance < distance){
                distance = currentDistance;
                idx = positions.get(i);
            }
        }

        return availableQualities.get(idx);
    }

    /**
     * Returns the first object whose ext equals route. With no match it returns the last object
     * read, and with an empty array a new empty object.
     */
    private static JSONObject findRouteObject(String route, JSONArray routeArray) {
        JSONObject routeObject = new JSONObject();

        try {
            for (int i = 0; i < routeArray.length(); i++) {
                routeObject = routeArray.getJSONObject(i);

                if (TextUtils.equals(route, routeObject.optString("ext"))) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return routeObject;
    }

    public static List<String> getResolutions(ConfigVideo video) {
        List<String> resolutions = new ArrayList<>();
        // The resolution is the first item of each play line, so the list keeps play-line order
        // and may repeat names.
        List<List<String>> playLines = getPlayLines(video);
        for (List<String> pl : playLines) {
            resolutions.add(pl.get(0));
        }
        return resolutions;
    }

    /**
     * Each play line is a two-item list of resolution and securityUrl, with "" for a missing
     * field. A route object without playLine is treated as one play line itself.
     */
    public static List<List<String>> getPlayLines(ConfigVideo video) {
        List<List<String>> playLineLists = new ArrayList<>();

        try {
            JSONArray routeArray = new JSONArray(video.f_playUrl);

            JSONObject routeObject = findRouteObject(video.route, routeArray);

            JSONArray playLineArray = new JSONArray();
            if (routeObject.has("playLine")) {
                playLineArray = routeObject.getJSONArray("playLine");
            } else {
                playLineArray.put(routeObject);
            }

            for (int i = 0; i < playLineArray.length(); i++) {
                JSONObject playLineObject = playLineArray.getJSONObject(i);
                List<String> playLine = new ArrayList<>();
                playLine.add(playLineObject.optString("resolution"));
                playLine.add(playLineObject.optString("securityUrl"));
                playLineLists.add(playLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return playLineLists;
    }

    public static List<String> getExts(ConfigVideo video) {
        List<String> exts = new ArrayList<>();

        try {
            JSONArray routeArray = new JSONArray(video.f_playUrl);

            for (int i = 0; i < routeArray.length(); i++) {
                JSONObject routeObject = routeArray.getJSONObject(i);
                String ext = routeObject.optString("ext");
                // Routes without an ext, or with an empty one, are left out.
                if (!TextUtils.isEmpty(ext)) {
                    exts.add(ext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exts;
    }

    /**
     * Keeps ext when some route carries it, and otherwise falls back to the first route's ext; an
     * empty array gives "". For routes "a" and "b", ext "b" stays "b", while "c" or null becomes
     * "a".
     */
    public static String resolveExt(String ext, JSONArray routeArray) {
        String resolvedExt = "";

        try {
            if (routeArray.length() <= 0) {
                return resolvedExt;
            }

            boolean isRouteRegistered = false;

            for (int i = 0; i < routeArray.length(); i++) {
                JSONObject routeObject = routeArray.getJSONObject(i);

                if (TextUtils.equals(routeObject.optString("ext"), ext)) {
                    isRouteRegistered = true;
                    break;
                }
            }

            if (!isRouteRegistered) {
                ext = "";
            }

            resolvedExt = ext;

            if (TextUtils.isEmpty(ext)) {
                resolvedExt = routeArray.getJSONObject(0).optString("ext");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return resolvedExt;
    }

    public static String resolvePlayUrl(ConfigVideo configVideo) {
        return resolvePlayUrlForRoute(configVideo.route, configVideo);
    }

    public static String resolvePlayUrlForRoute(String ext, ConfigVideo configVideo) {
        // Because playUrl starts from the raw text, the caller gets f_playUrl back unchanged when
        // the JSON cannot be read or has no routes.
        String playUrl = configVideo.f_playUrl;
        try {
            JSONArray routeArray = new JSONArray(configVideo.f_playUrl);

            if (routeArray.length() > 0) {
                String resolvedExt = resolveExt(ext, routeArray);
                // The video's route is set to the resolved ext before any play URL is chosen, and
                // it stays set even if a later step fails.
                configVideo.route = resolvedExt;

                JSONObject routeObject = findRouteObject(resolvedExt, routeArray);

                JSONArray playLineArray = routeObject.optJSONArray("playLine");

                if (playLineArray != null) {

                    // The saved favourite quality, defaulting to "hd", is lowercased to match the
                    // lowercased names that pickNearestQuality ranks.
                    String perferredQua = MmkvPrefs.getDefault().getString("FAVORITE_VIDEO_QUALITY");
                    if (TextUtils.isEmpty(perferredQua)) {
                        perferredQua = "hd";
                    }

                    perferredQua = perferredQua.toLowerCase();

                    Map<String, String> resolutionUrlMap = new HashMap<>();
                    List<String> availableQualities = new ArrayList<>();
                    for (int i = 0; i < playLineArray.length(); i++) {
                        JSONObject playInfo = playLineArray.getJSONObject(i);
                        // When two play lines share a resolution, the map keeps the later URL.
                        resolutionUrlMap.put(playInfo.optString("resolution"), playInfo.optString("securityUrl"));
                        availableQualities.add(playInfo.optString("resolution"));
                    }

                    // An empty playLine array makes pickNearestQuality throw. The exception is
                    // caught below, and the raw f_playUrl is returned.
                    String pickedQuality = pickNearestQuality(perferredQua, availableQualities);
                    String pickedUrl = resolutionUrlMap.get(pickedQuality);
                    playUrl = pickedUrl;
                    configVideo.quality = pickedQuality;
                } else {
                    // Without playLine, the route object's own securityUrl is used, or "" if it
                    // has none.
                    playUrl = routeObject.optString("securityUrl");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return playUrl;

    }

    /**
     * Reads f_playUrl as a flat array of resolution and securityUrl entries with no routes.
     * Returns "" when the array is empty or cannot be parsed as JSON; only JSONException is caught
     * here.
     */
    public static String pickPlayUrl(ConfigVideo configVideo) {
        String playUrl = "";
        try {
            JSONArray routeArray = new JSONArray(configVideo.f_playUrl);

            String perferredQua = MmkvPrefs.getDefault().getString("FAVORITE_VIDEO_QUALITY");
            if (TextUtils.isEmpty(perferredQua)) {
                perferredQua = "hd";
            }
            perferredQua = perferredQua.toLowerCase();

            Map<String, String> resolutionUrlMap = new HashMap<>();
            List<String> availableQualities = new ArrayList<>();

            for (int i = 0; i < routeArray.length(); i++) {
                JSONObject playInfo = routeArray.getJSONObject(i);

                resolutionUrlMap.put(playInfo.optString("resolution"), playInfo.optString("securityUrl"));
                availableQualities.add(playInfo.optString("resolution"));
            }

            if (availableQualities.isEmpty()) {
                return playUrl;
            }

            String pickedQuality = pickNearestQuality(perferredQua, availableQualities);
            String pickedUrl = resolutionUrlMap.get(pickedQuality);
            playUrl = pickedUrl;
            // The chosen resolution is written back to the video, as in resolvePlayUrlForRoute.
            configVideo.quality = pickedQuality;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playUrl;
    }

    /**
     * Returns the securityUrl of the first play line whose resolution matches exactly, including
     * case, and "" when none does.
     */
    public static String getUrlForResolution(String resolution, ConfigVideo configVideo) {
        String url = "";
        List<List<String>> playLines = getPlayLines(configVideo);
        for (List<String> pl : playLines) {
            if (TextUtils.equals(pl.get(0), resolution)) {
                url = pl.get(1);
                break;
            }
        }

        return url;
    }

}
