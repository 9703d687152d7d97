/*
 * Builds game-specific red packet labels: the currency name from a per-game JSON config kept in
 * MmkvPrefs, and the record title from the current game's id.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import org.json.JSONObject;

public class RedPacketUtil {
    public static String getPackageMoneyName(int gameId) {
        RedPacketConfig loadPackageMoneyConfig = loadPackageMoneyConfig(gameId);
        // A missing or unparseable config falls back to the default currency name 点券.
        return loadPackageMoneyConfig != null ? loadPackageMoneyConfig.currencyName : "点券";
    }

    public static RedPacketConfig loadPackageMoneyConfig(int gameId) {
        RedPacketConfig redPacketConfig;
        // The key is the game id followed by PKG_MONEY_JSON; for example, game 10001 reads
        // 10001PKG_MONEY_JSON.
        String configJson = MmkvPrefs.getDefault().getString(gameId + "PKG_MONEY_JSON");
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        // A failure in JSON parsing or in the RedPacketConfig constructor yields null, the same as
        // when no value is stored.
        try {
            redPacketConfig = new RedPacketConfig(new JSONObject(configJson));
        } catch (Exception unused) {
            redPacketConfig = null;
        }
        return redPacketConfig;
    }

    public static String getRedPacketRecordName() {
        String gameName;
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, the bare title 红包记录 is returned.
        if (currentGameInfo == null) {
            return "红包记录";
        }
        int gameId = currentGameInfo.f_gameId;
        if (gameId == 10001) {
            gameName = "剑灵";
        } else if (gameId == 10002) {
            gameName = "天刀";
        } else if (gameId == 10017) {
            gameName = "御龙";
        } else if (gameId == 10023) {
            gameName = "疾风之刃";
        } else if (gameId == 10008) {
            gameName = "上古世纪";
        } else if (gameId == 10010) {
            gameName = "使命召唤";
        } else if (gameId == 10020) {
            gameName = "QQ炫舞";
        } else if (gameId == 10012) {
            gameName = "逆战";
        } else if (gameId == 10014) {
            gameName = "DNF";
        } else if (gameId == 10015) {
            gameName = "火影忍者";
        } else if (gameId == 10003) {
            gameName = "NBA2KOL";
        } else {
            // Unlisted ids get an empty prefix, so the result is just 红包记录; 10014, for instance,
            // gives DNF红包记录.
            gameName = "";
        }
        return gameName + "红包记录";
    }
}
