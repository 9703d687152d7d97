package bili;

import org.json.JSONObject;

/**
 * What a button of the home page or a tab opens: its type says how (a web page, a Flutter page,
 * the moment editor, ...), uri and param what, and the ids tie it to its button, reports and game.
 */
public class FlutterParam {
    public int buttonId;
    public String name;
    public int type;
    public String uri;
    public String backgroundIcon;
    public JSONObject param;
    public String subCategory;
    public int eventId;
    public int modId;
    /** 1 when the opened page may be kept and shown again. */
    public int cache;
    public String folder;
    public String start;
    public int w;
    public int h;
    public int np;
    /** The game the button belongs to, -1 for none. */
    public int belongGameId;
}
