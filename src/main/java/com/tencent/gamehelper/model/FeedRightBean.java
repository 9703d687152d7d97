/*
 * Records which feed permissions the current account holds, as a list of integer right codes
 * matched against the TYPE_ constants. parse builds a bean from a server object's whiteList array
 * and keeps both the raw array text in f_whitelist and the decoded codes in feedRightList.
 * parseRightArray rebuilds the codes from f_whitelist alone. The has* checks then scan
 * feedRightList for particular codes, and the row is keyed by f_userid.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import bili.NumberUtil;
import bili.PlatformAccountInfo;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedRightBean extends DBItem {
    /**
     * Right codes as they appear in whiteList entries. hasSetBottomRight,
     * hasMomentSuperAdminRight, hasLabRight and hasRecommRight test 16/19, 19, 6 and 14, and
     * hasRightBytype can test any code.
     */
    public static final int TYPE_PUB_DOWN_MOMENT = 16;
    public static final int TYPE_PUB_LOTTERY_SETTING = 7;
    public static final int TYPE_PUB_LOTTERY_SETTING_TOPIC = 8;
    public static final int TYPE_PUB_MOMENT_ADMIN_AUTH = 19;
    public static final int TYPE_PUB_MOMENT_INTRODUCE = 14;
    public static final int TYPE_PUB_MOMENT_LABEL = 6;
    public static final int TYPE_PUB_MOMENT_LONG_ARTICLE = 2;
    public static final int TYPE_PUB_MOMENT_NO_LEVEL_LIMIT = 5;
    public static final int TYPE_PUB_MOMENT_VIDEO = 1;
    public static final int TYPE_PUB_REPORT_ADMIN = 4;
    public static final int TYPE_PUB_REPORT_SUPPER_ADMIN = 3;
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(FeedRightBean.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    /**
     * Decoded right codes; starts empty and is filled in this class by parse and parseRightArray.
     */
    public ArrayList<Integer> feedRightList = new ArrayList<>(0);
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public long f_userid;
    public String f_whitelist;

    @Override
    public void setRowId(long id) {
        this.f_Id = id;
    }

    @Override
    public long getRowId() {
        return this.f_Id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_userid"};
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * Never returns null. f_userid comes from the platform account that AccountMgr reports and
     * stays 0 when there is none. A null object yields a bean with an empty list and a null
     * f_whitelist. So does an object whose whiteList is missing or not an array, because
     * getJSONArray throws and the exception is swallowed.
     */
    public static FeedRightBean parse(JSONObject object) {
        FeedRightBean feedRightConfig = new FeedRightBean();
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null) {
            feedRightConfig.f_userid = NumberUtil.parseLongOrZero(account.userId);
        }
        if (object != null) {
            try {
                JSONArray whiteList = object.getJSONArray("whiteList");
                if (whiteList != null) {
                    // The raw array text is kept so that parseRightArray can rebuild the codes
                    // from f_whitelist alone.
                    feedRightConfig.f_whitelist = whiteList.toString();
                    int len = whiteList.length();
                    for (int i = 0; i < len; i++) {
                        String entry = whiteList.optString(i);
                        // Empty entries are skipped. For example, ["16", "", "6"] yields the codes
                        // 16 and 6, so hasSetBottomRight and hasLabRight are both true.
                        if (!TextUtils.isEmpty(entry)) {
                            int right = NumberUtil.parseIntOrZero(entry);
                            feedRightConfig.feedRightList.add(Integer.valueOf(right));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return feedRightConfig;
    }

    /**
     * Appends to feedRightList without clearing it first, so calling it on a bean already filled
     * by parse adds every code a second time. The has* checks are unaffected by duplicates, but
     * the list grows. If f_whitelist is empty or not valid JSON, the list is left unchanged.
     */
    public void parseRightArray() {
        if (!TextUtils.isEmpty(this.f_whitelist)) {
            try {
                JSONArray array = new JSONArray(this.f_whitelist);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    String entry = array.optString(i);
                    if (!TextUtils.isEmpty(entry)) {
                        int right = NumberUtil.parseIntOrZero(entry);
                        this.feedRightList.add(Integer.valueOf(right));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * True if the list has TYPE_PUB_DOWN_MOMENT or TYPE_PUB_MOMENT_ADMIN_AUTH. Null entries are
     * skipped.
     */
    public boolean hasSetBottomRight() {
        if (this.feedRightList != null && !this.feedRightList.isEmpty()) {
            Iterator<Integer> it = this.feedRightList.iterator();
            while (it.hasNext()) {
                Integer type = it.next();
                if (type != null && (type.intValue() == TYPE_PUB_DOWN_MOMENT || type.intValue() == TYPE_PUB_MOMENT_ADMIN_AUTH)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * General form of the single-code checks: true when any non-null entry equals ritytype, false
     * for a null or empty list.
     */
    public boolean hasRightBytype(int ritytype) {
        if (this.feedRightList != null && !this.feedRightList.isEmpty()) {
            Iterator<Integer> it = this.feedRightList.iterator();
            while (it.hasNext()) {
                Integer type = it.next();
                if (type != null && type.intValue() == ritytype) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Tests only code 19, whereas hasSetBottomRight also accepts 16.
     */
    public boolean hasMomentSuperAdminRight() {
        if (this.feedRightList != null && !this.feedRightList.isEmpty()) {
            Iterator<Integer> it = this.feedRightList.iterator();
            while (it.hasNext()) {
                Integer type = it.next();
                if (type != null && type.intValue() == TYPE_PUB_MOMENT_ADMIN_AUTH) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public boolean hasLabRight() {
        if (this.feedRightList != null && !this.feedRightList.isEmpty()) {
            Iterator<Integer> it = this.feedRightList.iterator();
            while (it.hasNext()) {
                Integer type = it.next();
                if (type != null && type.intValue() == TYPE_PUB_MOMENT_LABEL) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public boolean hasRecommRight() {
        if (this.feedRightList != null && !this.feedRightList.isEmpty()) {
            Iterator<Integer> it = this.feedRightList.iterator();
            while (it.hasNext()) {
                Integer type = it.next();
                if (type != null && type.intValue() == TYPE_PUB_MOMENT_INTRODUCE) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
