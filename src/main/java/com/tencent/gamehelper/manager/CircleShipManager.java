/*
 * Reads CircleShip rows from CircleShipStorage for one owning user, either filtered further by
 * type or by circle id, or all of them sorted by f_score in descending order. Ids are turned into
 * strings to fill the query placeholders.
 */
package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.storage.CircleShipStorage;

import java.util.List;

public class CircleShipManager {
    public static CircleShipManager getInstance() {
        return Instanciate.instance;
    }

    private static class Instanciate {
        /**
         * Built when getInstance first touches the holder class.
         */
        private static CircleShipManager instance = new CircleShipManager();
    }

    private CircleShipManager() {

    }

    public List<CircleShip> getCircleShips(long userId, int type) {
        return CircleShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND f_type = ?",
                new String[]{userId + "", type + ""});
    }

    public List<CircleShip> getCircleShipByUserId(long userId) {
        return CircleShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? ",
                new String[]{userId + ""} , "f_score desc", null);
    }

    @Nullable
    public CircleShip getCircleShipByUserIdAndCleId(long userId, long circleid) {
        // Only the first matching row is returned; null when there are no rows.
        List<CircleShip> arr = CircleShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND f_circleId = ?",
                new String[]{userId + "", circleid + ""});
        if(arr != null && arr.size() > 0)
        {
            return arr.get(0);
        }
        return null;
    }

}
