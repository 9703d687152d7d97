package bili;

import org.json.JSONObject;

/**
 * One entry of a player's match history on the region card: the other player's nickname (name),
 * avatar (type), sex (code: 1 male, 2 female) and the result (status), with the button JSON
 * that opens the match.
 */
public class JsonPayload2 {
    public String name;
    public String type;
    public int code;
    public int status;
    public JSONObject json;
}
