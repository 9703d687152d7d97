package bili;

import org.json.JSONObject;

/**
 * What a button of the server's menus opens: the page (type and uri, with its param), the button
 * and the report ids, and where a Flutter page lives (folder, start) with its size. HomePageFunction
 * reads these from the button's json.
 */
public class FlutterParam {
    public int buttonId;
    public String name;
    public int type;
    public String uri;
    public JSONObject param;
    public String backgroundIcon;
    public String subCategory;
    public int eventId;
    public int modId;
    public int cache;
    public String folder;
    public String start;
    public int w;
    public int h;
    public int np;
    public int belongGameId;
}
