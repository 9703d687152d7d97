/*
 * A plain data holder for a game role, with public fields for level, rank, name, status, titles,
 * images and flags. One method builds the role's display title from those fields.
 */
package bili;

import android.text.TextUtils;

public class RoleInfo {
    public int level;
    public int rank;
    public String roleName;
    public long lastLoginTime;
    public int gameType;
    public String iconUrl;
    public String jumpUrl;
    public int status;
    public String tag;
    public long roleId;
    public long updateTime;
    public int shown;
    public String note;
    public String label;
    public String extra;
    public String titlePrefix;
    public String titleMiddle;
    public String titleSuffix;
    public String description;
    public String subtitle;
    public int sortOrder;
    public String imageUrl;
    public int extraFlag;
    public int flags;

    /**
     * Joins the non-empty prefix, the non-empty middle, "LV." with the level, and the non-empty
     * suffix, with one space between parts. trim removes the trailing space. For example, prefix
     * "A", empty middle, level 5 and suffix "B" give "A LV.5 B"; with no title parts the result is
     * just "LV.5".
     */
    public String getDisplayTitle() {
        String displayTitle = "";
        if (titlePrefix != null && !TextUtils.isEmpty(titlePrefix)) {
            displayTitle += titlePrefix + " ";
        }
        if (titleMiddle != null && !TextUtils.isEmpty(titleMiddle)) {
            displayTitle += titleMiddle + " ";
        }
        displayTitle += "LV." + level + " ";
        if (titleSuffix != null && !TextUtils.isEmpty(titleSuffix)) {
            displayTitle += titleSuffix + " ";
        }
        return displayTitle.trim();
    }
}
