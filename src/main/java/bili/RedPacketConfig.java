package bili;

import org.json.JSONObject;

/**
 * A game's red-packet currency, as /game/getmoneyconfig returns it and RedPacketUtil keeps it
 * under "<gameId>PKG_MONEY_JSON": the currency's id and name, how much one unit costs
 * (exchangeRate), and the limits of one packet (minAmount..maxAmount), of a packet's count
 * (minCount..maxCount) and of a whole sending (minTotal..maxTotal).
 */
public class RedPacketConfig {
    public int currencyId;
    public String currencyName;
    public float exchangeRate;
    public int minAmount;
    public int maxAmount;
    public int minCount;
    public int maxCount;
    public int minTotal;
    public int maxTotal;

    public RedPacketConfig(JSONObject json) {
        currencyId = json.optInt("currencyId");
        currencyName = json.optString("currencyName", "点券");
        exchangeRate = (float) json.optDouble("exchangeRate", 1.0);
        minAmount = json.optInt("minAmount");
        maxAmount = json.optInt("maxAmount");
        minCount = json.optInt("minCount");
        maxCount = json.optInt("maxCount");
        minTotal = json.optInt("minTotal");
        maxTotal = json.optInt("maxTotal");
    }
}
