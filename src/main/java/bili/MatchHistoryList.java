/*
 * Turns match records from JSON into HomePagePlayGameInfo list items and keeps a small per-role
 * cache of raw records. loadMatches rebuilds extraItems from the JSON string stored in the role's
 * f_matchlist. appendMatches parses a freshly fetched page into items and, when the role is known,
 * writes raw records back into f_matchlist through RoleStorage, ten at most. Both paths go through
 * parseMatchInfo, which picks the field layout by numeric game type. A refresh (action 1) clears
 * items and restarts the cache, so the cache holds the earliest records received since the last
 * refresh.
 */
package bili;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchHistoryList<T extends DBItem> extends ContactListLoader {

    /**
     * Maps one record to a list item: gameType 10012 gives itemType 7, 20003 gives 14, 20001 gives
     * 22, and any other type returns an item with only default field values. Missing keys take the
     * optX defaults (empty string, 0, false) instead of throwing.
     */
    private HomePagePlayGameInfo parseMatchInfo(int gameType, JSONObject jsonObject) {
        HomePagePlayGameInfo matchInfo = new HomePagePlayGameInfo();
        if (gameType == 10012) {
            matchInfo.itemType = 7;
            matchInfo.mapUrl = jsonObject.optString("mapurl");
            // A boolean here becomes winState 1 or 0, so this type never yields a third state.
            boolean bWin = jsonObject.optBoolean("iswin");
            if (bWin) {
                matchInfo.winState = 1;
            } else {
                matchInfo.winState = 0;
            }
            matchInfo.mapName = jsonObject.optString("maptitle");
            matchInfo.killCount = jsonObject.optInt("timeskill");
            matchInfo.deadCount = jsonObject.optInt("timesbekilled");
            matchInfo.gameTime = jsonObject.optString("eventtime");
            matchInfo.modeName = jsonObject.optString("mname");
            matchInfo.dis = jsonObject.optString("dis");
            matchInfo.isMvp = jsonObject.optBoolean("ismvp");
            matchInfo.detailUrl = jsonObject.optString("detailUrl");
        } else if (gameType == 20003) {
            matchInfo.itemType = 14;
            matchInfo.mapUrl = jsonObject.optString("mapUrl");
            matchInfo.detailUrl = jsonObject.optString("detailUrl");
            // winState is copied from an int and is -1 when isWin is absent, so this branch can
            // produce three states.
            matchInfo.winState = jsonObject.optInt("isWin", -1);
            matchInfo.mapName = jsonObject.optString("mapName");
            matchInfo.gameTime = jsonObject.optString("time");
            matchInfo.modeName = jsonObject.optString("moduleName");
            matchInfo.infoText = jsonObject.optString("info");
        } else if (gameType == 20001) {
            matchInfo.itemType = 22;
            matchInfo.heroIcon = jsonObject.optString("heroIcon");
            matchInfo.detailUrl = jsonObject.optString("detailUrl");
            matchInfo.mapName = jsonObject.optString("mapName");
            matchInfo.killCount = jsonObject.optInt("killcnt");
            matchInfo.deadCount = jsonObject.optInt("deadcnt");
            matchInfo.assistCount = jsonObject.optInt("assistcnt");
            matchInfo.rampage = jsonObject.optInt("rampage");
            matchInfo.winCamp = jsonObject.optString("wincamp");
            matchInfo.acntCamp = jsonObject.optString("AcntCamp");
            matchInfo.gameTime = jsonObject.optString("gametime");
            matchInfo.isGaming = jsonObject.optBoolean("isGaming");
            matchInfo.gameSvrId = jsonObject.optInt("gameSvrId");
            matchInfo.relaySvrId = jsonObject.optInt("relaySvrId");
            matchInfo.analyseUrl = jsonObject.optString("analyseUrl");
            matchInfo.gameSeq = jsonObject.optInt("gameSeq");
            matchInfo.pvpType = jsonObject.optInt("pvpType");
            matchInfo.desc = jsonObject.optString("desc");
            matchInfo.title = jsonObject.optString("title");
            // "info" is a flat array of alternating label and value entries: ["K", "5", "D", "2"]
            // renders as "K 5    D 2", with 5 and 2 coloured. Each label gets one trailing space,
            // and each value is followed by four spaces unless it is the last entry.
            JSONArray playersJSONArray = jsonObject.optJSONArray("info");
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            if (playersJSONArray != null && playersJSONArray.length() > 0) {
                for (int i = 0; i < playersJSONArray.length(); ++i) {
                    String name = playersJSONArray.optString(i);
                    // odd entries are values and get highlighted
                    if (i % 2 != 0) {
                        SpannableString nameSpan = new SpannableString(name);
                        // The colour is looked up through the app-wide context for every value
                        // entry.
                        nameSpan.setSpan(new ForegroundColorSpan(AppContext.getInstance().getContext().getResources().getColor(R.color.Text_6)),
                                0, nameSpan.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanString.append(nameSpan);
                        if (i != playersJSONArray.length() - 1) {
                            spanString.append("    ");
                        }
                    } else {
                        spanString.append(name);
                        spanString.append(" ");
                    }
                }
            }
            // The builder stays empty when info is absent or empty, so infoSpan is never null for
            // this type.
            matchInfo.infoSpan = spanString;

            int mvpCount = jsonObject.optInt("mvpcnt");
            int loserMvpCount = jsonObject.optInt("losemvp");
            // MVP when mvpcnt plus losemvp is at least one: mvpcnt 0 and losemvp 1 gives true, and
            // both 0 gives false.
            if (mvpCount + loserMvpCount >= 1) {
                matchInfo.isMvp = true;
            } else {
                matchInfo.isMvp = false;
            }
        }
        return matchInfo;
    }

    /**
     * Rebuilds extraItems from the role's stored records. An unknown role clears the list, and
     * empty or malformed stored JSON, which is logged, counts as no records.
     */
    public void loadMatches(long roleId, int gameType) {
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (role != null) {
            JSONArray jsonArray = null;
            if (!TextUtils.isEmpty(role.f_matchlist)) {
                try {
                    jsonArray = new JSONArray(role.f_matchlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }

            List additionalItems = new ArrayList<>();
            // A record that is not an object or fails to parse is logged and skipped, so the list
            // can be shorter than the array.
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    additionalItems.add(parseMatchInfo(gameType, jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // extraItems is replaced only after every record has been parsed, so it is never left
            // partly filled.
            extraItems.clear();
            extraItems.addAll(additionalItems);
        } else {
            extraItems.clear();
        }
    }

    /**
     * Parses one fetched page into items and returns how many records were parsed. A null page
     * returns 0 without clearing anything, and action 1 clears items first. When the role is
     * found, the raw records are also cached on it.
     */
    public int appendMatches(int action, JSONArray jsonArray, long roleId,  int gameType) {
        if (jsonArray == null) {
            return 0;
        }

        if (action == 1) {
            clearItems();
        }

        int size = jsonArray.length();
        int newSize = 0;
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (size > 0) {
            JSONArray recordArray = null;
            if (role != null) {
                // On a refresh the cache starts empty; otherwise new records extend the stored
                // ones, and stored JSON that fails to parse makes the cache start fresh.
                if (action == 1) {
                    recordArray = new JSONArray();
                } else {
                    if (!TextUtils.isEmpty(role.f_matchlist)) {
                        try {
                            recordArray = new JSONArray(role.f_matchlist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (recordArray == null) {
                    recordArray = new JSONArray();
                }
            }

            List additionalItems = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    additionalItems.add(parseMatchInfo(gameType, jsonObject));
                    // the role caches at most 10 records
                    if (recordArray != null && recordArray.length() < 10) {
                        recordArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // recordArray is non-null only when the role was found, so role is non-null here; the
            // role is saved even when the cache was already full.
            if (recordArray != null) {
                role.f_matchlist = recordArray.toString();
                RoleStorage.getInstance().addOrUpdate(role, false);
            }
            items.addAll(additionalItems);
            // Counts records that parsed, not the page length.
            newSize = additionalItems.size();
        } else {
            // An empty refresh page wipes the role's cache; an empty page on any other action
            // leaves the cache as it was.
            if (role != null && action == 1) {
                role.f_matchlist = "";
                RoleStorage.getInstance().addOrUpdate(role, false);
            }
        }

        return newSize;
    }

    /**
     * The matches recorded for the role that loadMatches read last.
     */
    public List<HomePagePlayGameInfo> getCachedMatches() {
        // Hands back the field itself, so a later loadMatches changes what callers already hold.
        return extraItems;
    }

    /**
     * The matches of the pages appended since the last refresh.
     */
    public List<HomePagePlayGameInfo> getPendingMatches() {
        return items;
    }
}
