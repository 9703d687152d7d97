/*
 * Converts a JSON response into the ordered setting rows of an open-room form, taking the option
 * lists from "data" and the saved choices from "data.btGroupInfo". Only filterType 20001 yields
 * rows, in this order: mode, win-rate requirement, level requirement, slogan. Any other type, a
 * null object or a missing "data" gives an empty list. The mode row is built first because the
 * option it selects narrows the choices of the level row.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenBlackRoomParser {

    /**
     * Always returns a new mutable list and never null, so callers can add to it or iterate it
     * without a check.
     */
    public static List<OpenBlackRoom> parseRoomList(JSONObject jsonObject, int filterType, boolean showSloganIfExist) {

        List<OpenBlackRoom> datas = new ArrayList<>();

        if (jsonObject == null) {
            return datas;
        }

        JSONObject data = jsonObject.optJSONObject("data");

        if (data == null) {
            return datas;
        }

        //解析已经设置的数据
        JSONObject btGroupInfo = data.optJSONObject("btGroupInfo");

        // Every other filter type skips the whole block and returns the empty list.
        if (filterType == 20001) {

            JSONArray modelList = data.optJSONArray("modelList");
            OpenBlackRoom openBlackRoom = new OpenBlackRoom("对战模式", "modeId", 1, modelList);
            if (btGroupInfo != null) {
                // optInt yields 0 when btGroupInfo has no modeId, so the lookup then runs with 0.
                int modeId = btGroupInfo.optInt("modeId");
                openBlackRoom.mChooseTxt = openBlackRoom.getChooseTxtFromValue(modeId);
            }
            // Kept past this row so the level row below can be limited to the levels this mode
            // allows.
            OpenBlackRoom.ChooseOption selectedOption;
            if (btGroupInfo != null) {
                 // The option matching the saved modeId. Without group info the first mode is
                 // used, and none when there is no mode.
                 selectedOption = openBlackRoom.getChooseRichTxtFromValue(btGroupInfo.optInt("modeId"));
            } else {
                selectedOption = openBlackRoom.mChooseRange.isEmpty() ? null : openBlackRoom.mChooseRange.get(0);
            }
            datas.add(openBlackRoom);

            JSONArray winRateList = data.optJSONArray("winRateList");
            openBlackRoom = new OpenBlackRoom("胜率要求", "requireWinRate", 2, winRateList);
            if (btGroupInfo != null) {
                JSONObject winRateInfo = btGroupInfo.optJSONObject("requireWinRateInfo");
                if (winRateInfo != null) {
                    // The win-rate label is copied straight from the saved info's name and is not
                    // looked up in winRateList.
                    openBlackRoom.mChooseTxt = winRateInfo.optString("name");
                }
            }
            datas.add(openBlackRoom);

            JSONArray levelList = data.optJSONArray("levelList");
            openBlackRoom = new OpenBlackRoom("段位要求", "requireLevel", 3, levelList);
            // When no mode option was found, the level row keeps the full levelList it was built
            // from.
            if (selectedOption != null) {
                openBlackRoom.updateChooseRange(selectedOption.displayLevelList);
            }
            if (btGroupInfo != null) {
                JSONObject levelInfo = btGroupInfo.optJSONObject("requireLevelInfo");
                if (levelInfo != null) {
                    openBlackRoom.mChooseTxt = levelInfo.optString("name");
                }
            }
            datas.add(openBlackRoom);

            // optString gives an empty string when "data" has no slogan.
            String slogan = data.optString("slogan");
            if (showSloganIfExist) {
                // Stays empty when there is no group info, so the five-argument constructor then
                // gets an empty saved slogan.
                String groupSlogan = "";
                if (btGroupInfo != null) {
                    groupSlogan = btGroupInfo.optString("slogan");
                }
                openBlackRoom = new OpenBlackRoom("开黑口号", "slogan", 4, slogan, groupSlogan);
            } else {
                openBlackRoom = new OpenBlackRoom("开黑口号", "slogan", 4, slogan);
            }
            datas.add(openBlackRoom);
        }
        return datas;
    }
}
