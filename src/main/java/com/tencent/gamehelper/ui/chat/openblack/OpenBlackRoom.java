/*
 * Holds one configurable room setting: its caption, the request parameter name, a type from the
 * four constants, and the current choice. Option-based settings are built from a JSON array of
 * options and preselect the first one. Free-text settings are built from hint text and chosen text
 * instead and have no option lists. The selection is tracked by option name in mChooseTxt, and the
 * lookup methods map between names, option ids and values, with behaviour depending on mType.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.text.TextUtils;

import bili.ImageLoadOptions;
import bili.ResIds3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenBlackRoom implements Serializable {
    public static final int FIGHT_MODE = 1;
    public static final int WIN_RATE = 2;
    public static final int LEVEL = 3;
    public static final int SLOGAN = 4;
    public int mId = 0;
    public String mDesc;
    public String mParamName;
    public List<ChooseOption> mChooseRange;
    //全部选项（未过滤）
    public List<ChooseOption> mTotalRange;
    public String mHintTxt;
    /**
     * The selected option is identified by matching this text against option names, not by an
     * index or id.
     */
    public String mChooseTxt = "";
    public int mType = -1;

    //1 游戏模式, 2 胜率, 3 等级
    public OpenBlackRoom(String caption, String name, int type, JSONArray propertyList) {
        mDesc = caption;
        mParamName = name;
        List<ChooseOption> optionList = new ArrayList<>();
        if (propertyList != null && propertyList.length() > 0) {
            for (int i = 0; i < propertyList.length(); i++) {
                try {
                    JSONObject variable = propertyList.getJSONObject(i);
                    ChooseOption option = new ChooseOption();
                    option.optionId = variable.optInt("id");
                    option.optionName = variable.optString("name");
                    option.iconUrl = variable.optString("icon");
                    option.value = variable.opt("value");
                    option.seatNum = variable.optInt("seatNum");
                    option.roomType = variable.optInt("roomType");
                    option.mapType = variable.optInt("mapType");
                    option.mapId = variable.optInt("mapId");
                    option.displayLevelList = variable.optString("displayLevelList");
                    optionList.add(option);
                } catch (JSONException error) {
                    error.printStackTrace();
                }
            }
        }
        // Both fields start as the same list; updateChooseRange later assigns a new list to
        // mChooseRange only, so mTotalRange keeps every option.
        mChooseRange = optionList;
        mTotalRange = optionList;
        mType = type;
        // An empty option array leaves mChooseTxt as "".
        if (!optionList.isEmpty()) {
            mChooseTxt = mChooseRange.get(0).optionName;
        }
    }

    public OpenBlackRoom(String caption, String name, int type, String hintTxt) {
        this(caption, name, type, hintTxt, "");
    }

    /**
     * Free-text constructor: the option lists stay null, and every method below checks for null
     * before using them.
     */
    public OpenBlackRoom(String caption, String name, int type, String hintTxt, String chosenTxt) {
        mDesc = caption;
        mParamName = name;
        mType = type;
        mChooseTxt = chosenTxt;
        mHintTxt = hintTxt;
    }


    /**
     * Narrows mChooseRange to options whose Integer value appears in the JSON int array, in the
     * array's order, and selects the first. For example, with "[3,1]" and option values 1, 2, 3,
     * the range becomes [option 3, option 1] and mChooseTxt becomes option 3's name. Options whose
     * value is not an Integer never match. If nothing matches, or the text is empty or invalid,
     * the range and choice are left unchanged.
     */
    public void updateChooseRange(String levelList) {
        if (!TextUtils.isEmpty(levelList)) {
            List<ChooseOption> optList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(levelList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    int key = jsonArray.optInt(i);
                    for (ChooseOption option : mTotalRange) {
                        if (option.value instanceof Integer && key == (int)option.value) {
                            optList.add(option);
                            break;
                        }
                    }
                }
                if (optList.size() > 0) {
                    mChooseRange = optList;
                    mChooseTxt = optList.get(0).optionName;
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * 根据ID获取对应文本信息
     */
    public String getChooseTxtFromValue(Object value) {
        // Matches on optionId, not value, and only for FIGHT_MODE with an Integer argument;
        // otherwise it returns "".
        if (mChooseRange != null && mChooseRange.size() > 0) {
            if (mType == FIGHT_MODE && value instanceof Integer) {
                for (ChooseOption option : mChooseRange) {
                    if (option.optionId == ((int) value)) {
                        return option.optionName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getChooseTxtFromValue, but returns the whole option, or null when nothing
     * matches.
     */
    public ChooseOption getChooseRichTxtFromValue(Object value) {
        if (mChooseRange != null && mChooseRange.size() > 0) {
            if (mType == FIGHT_MODE && value instanceof Integer) {
                for (ChooseOption option : mChooseRange) {
                    if (option.optionId == ((int) value)) {
                        return option;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shared image options that show a placeholder resource while option icons load.
     */
    public static ImageLoadOptions openSettingPicDefault = new ImageLoadOptions().setPlaceholder(ResIds3.iconIdF1);

    /**
     * Returns the index of the first option whose name equals mChooseTxt. When no option matches,
     * it returns 0, the same as when the first option is selected.
     */
    public int getSelectedPicPosition() {
        if (mChooseRange != null && mChooseRange.size() > 0) {
            for (int i = 0; i < mChooseRange.size(); i++) {
                ChooseOption option = mChooseRange.get(i);
                if (TextUtils.equals(option.optionName, mChooseTxt)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the value sent for this setting. SLOGAN gives the typed text, or the hint if that
     * text is empty. FIGHT_MODE gives the matching option's id, and the other types give the
     * option's raw JSON value. When there are no options or no match, it returns the Integer 0.
     */
    public Object getSelectedTxtValue() {
        if (mType == SLOGAN) {
            if (!TextUtils.isEmpty(mChooseTxt)) {
                return mChooseTxt;
            } else {
                return mHintTxt;
            }
        } else {
            if (mChooseRange != null && mChooseRange.size() > 0) {
                for (ChooseOption option : mChooseRange) {
                    if (TextUtils.equals(option.optionName, mChooseTxt)) {
                        if (mType == FIGHT_MODE) {
                            return option.optionId;
                        } else {
                            return option.value;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * One selectable entry, filled field by field from a JSON option object in the array
     * constructor.
     */
    static class ChooseOption {
        public int optionId;
        public String optionName;
        public String iconUrl;
        public Object value;
        public int seatNum;
        public int roomType;
        public int mapType;
        public int mapId;
        public String displayLevelList = "";
    }
}
