/*
 * Sets four integer min/max limit pairs and a third-pair default to fixed values, then overrides
 * the pairs from a JSON string stored under MOMENT_ARTICLE_CONFIG. The keys t, i, v and w map to
 * the first through fourth pairs, each given as a two-element array.
 */
package bili;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentArticleConfig {
    public int firstLimitMin;
    public int firstLimitMax;
    public int secondLimitMin;
    public int secondLimitMax;
    public int thirdLimitMin;
    public int thirdLimitMax;
    public int thirdLimitDefault;
    public int fourthLimitMin;
    public int fourthLimitMax;

    public MomentArticleConfig() {
        this.firstLimitMin = 0;
        this.firstLimitMax = 15;
        this.secondLimitMin = 0;
        this.secondLimitMax = 9;
        this.thirdLimitMin = 0;
        this.thirdLimitMax = 3;
        // thirdLimitDefault is never read from the JSON, so it always stays 3.
        this.thirdLimitDefault = 3;
        this.fourthLimitMin = 0;
        this.fourthLimitMax = 10000;
        // Read once per construction, so only a new instance picks up a changed stored value.
        String json = MmkvPrefs.getDefault().getString("MOMENT_ARTICLE_CONFIG");
        // A null or empty string keeps every default.
        if (!TextUtils.isEmpty(json)) {
            try {
                // Only this parse can throw; the opt* reads that follow do not. A parse failure
                // therefore leaves every limit at its default.
                JSONObject jsonObject = new JSONObject(json);
                JSONArray t = jsonObject.optJSONArray("t");
                // A missing key, a non-array value or fewer than two elements leaves the pair
                // unchanged; extra elements are ignored.
                if (t != null && t.length() > 1) {
                    // optInt yields 0 for a non-numeric entry, which passes the >= 0 check and
                    // sets the limit to 0.
                    int min = t.optInt(0);
                    int max = t.optInt(1);
                    // Each bound is applied on its own and only when non-negative; min and max are
                    // never compared. Example: [-1, 20] keeps min at 0 and sets max to 20.
                    if (min >= 0) {
                        this.firstLimitMin = min;
                    }
                    if (max >= 0) {
                        this.firstLimitMax = max;
                    }
                }
                JSONArray i = jsonObject.optJSONArray("i");
                if (i != null && i.length() > 1) {
                    int min2 = i.optInt(0);
                    int max2 = i.optInt(1);
                    if (min2 >= 0) {
                        this.secondLimitMin = min2;
                    }
                    if (max2 >= 0) {
                        this.secondLimitMax = max2;
                    }
                }
                JSONArray v = jsonObject.optJSONArray("v");
                if (v != null && v.length() > 1) {
                    int min3 = v.optInt(0);
                    int max3 = v.optInt(1);
                    if (min3 >= 0) {
                        this.thirdLimitMin = min3;
                    }
                    if (max3 >= 0) {
                        this.thirdLimitMax = max3;
                    }
                }
                JSONArray w = jsonObject.optJSONArray("w");
                if (w != null && w.length() > 1) {
                    int min4 = w.optInt(0);
                    int max4 = w.optInt(1);
                    if (min4 >= 0) {
                        this.fourthLimitMin = min4;
                    }
                    if (max4 >= 0) {
                        this.fourthLimitMax = max4;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
