package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends /play/setsmobaassists with which battle records of the user are hidden from others: the
 * hall, 5v5, 4v4, 3v3, custom and training records, each 1 for hidden and 0 for shown.
 */
public class SetSmobaAssistsScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public SetSmobaAssistsScene(int gameId, String userId, int hideHall, int hideFiveToFive, int hideFourToFour,
                                int hideThreeToThree, int hideCustomize, int hideTrain) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("hideHall", hideHall);
        params.put("hideFiveToFive", hideFiveToFive);
        params.put("hideFourToFour", hideFourToFour);
        params.put("hideThreeToThree", hideThreeToThree);
        params.put("hideCustomize", hideCustomize);
        params.put("hideTrain", hideTrain);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/play/setsmobaassists";
    }
}
