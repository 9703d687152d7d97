package bili;

import org.json.JSONObject;

/**
 * One red packet in the sent or received records: its id, when it was made, its amount, how
 * many shares it had and has left, and whether the rest was refunded.
 */
public class PkgReceiveItem {
    public String pkgMoneyId;
    public long createTime;
    public int money;
    public int totalCount;
    public int leftCount;
    public boolean refunded;
    public long refundTime;
    /**
     * 1 and 2 mark a packet the user missed.
     */
    public int type;

    public PkgReceiveItem(JSONObject json) {
        pkgMoneyId = json.optString("moneyId");
        createTime = MiscUtils.getLong(json, "createTime");
        money = json.optInt("currency");
        totalCount = json.optInt("number");
        leftCount = json.optInt("leftNum");
        refunded = json.optInt("isRefund") == 1;
        refundTime = MiscUtils.getLong(json, "refundTime");
        type = json.optInt("type");
    }
}
