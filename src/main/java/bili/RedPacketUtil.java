package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import org.json.JSONObject;

public class RedPacketUtil {
    public static String getPackageMoneyName(int gameId) {
        RedPacketConfig loadPackageMoneyConfig = loadPackageMoneyConfig(gameId);
        return loadPackageMoneyConfig != null ? loadPackageMoneyConfig.currencyName : "点券";
    }

    public static RedPacketConfig loadPackageMoneyConfig(int gameId) {
        RedPacketConfig redPacketConfig;
        String string4 = MmkvPrefs.getDefault().getString4(gameId + "PKG_MONEY_JSON");
        if (TextUtils.isEmpty(string4)) {
            return null;
        }
        try {
            redPacketConfig = new RedPacketConfig(new JSONObject(string4));
        } catch (Exception unused) {
            redPacketConfig = null;
        }
        return redPacketConfig;
    }

    public static String getRedPacketRecordName() {
        String str;
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo == null) {
            return "红包记录";
        }
        int i = currentGameInfo.f_gameId;
        if (i == 10001) {
            str = "剑灵";
        } else if (i == 10002) {
            str = "天刀";
        } else if (i == 10017) {
            str = "御龙";
        } else if (i == 10023) {
            str = "疾风之刃";
        } else if (i == 10008) {
            str = "上古世纪";
        } else if (i == 10010) {
            str = "使命召唤";
        } else if (i == 10020) {
            str = "QQ炫舞";
        } else if (i == 10012) {
            str = "逆战";
        } else if (i == 10014) {
            str = "DNF";
        } else if (i == 10015) {
            str = "火影忍者";
        } else if (i == 10003) {
            str = "NBA2KOL";
        } else {
            str = "";
        }
        return str + "红包记录";
    }
}
