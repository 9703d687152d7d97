package bili;

import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The detail of one netbar (NetbarDetailScene's data): where it is, its pictures (the first is
 * the cover), tags, services, the table of its computers (one row per kind, one column per
 * "columns" name), its circle and the link to it.
 */
public class NetbarDetail {
    public long id;
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    public long circleId;
    public String scheme;
    public String coverUrl;
    public ArrayList<ImgUri> images = new ArrayList<>();
    public ArrayList<ImgUri> tags = new ArrayList<>();
    public List<NetbarPropInfo> props = new ArrayList<>();
    public List<String> computerColumns = new ArrayList<>();
    public List<JsonFieldSet> computerRows = new ArrayList<>();

    /**
     * A null data object gives an empty detail.
     */
    public static NetbarDetail parse(JSONObject json) {
        NetbarDetail detail = new NetbarDetail();
        if (json == null) {
            return detail;
        }
        detail.id = json.optLong("id");
        detail.name = json.optString("name");
        detail.address = json.optString("address");
        detail.latitude = json.optDouble("latitude");
        detail.longitude = json.optDouble("longitude");
        detail.circleId = MiscUtils.getLong(json, "cleId");
        detail.scheme = json.optString("link");
        detail.images = parseImages(json.optJSONArray("images"));
        detail.tags = parseImages(json.optJSONArray("tags"));
        detail.coverUrl = detail.images.size() > 0 ? detail.images.get(0).image : "";
        JSONArray props = json.optJSONArray("props");
        if (props != null) {
            for (int i = 0; i < props.length(); i++) {
                JSONObject prop = props.optJSONObject(i);
                if (prop != null) {
                    detail.props.add(NetbarPropInfo.parse(prop));
                }
            }
        }
        JSONObject computers = json.optJSONObject("computers");
        if (computers != null) {
            JSONArray columns = computers.optJSONArray("columns");
            if (columns != null) {
                for (int i = 0; i < columns.length(); i++) {
                    detail.computerColumns.add(columns.optString(i));
                }
            }
            JSONArray rows = computers.optJSONArray("list");
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    JsonFieldSet row = JsonFieldSet.parse(rows.optJSONObject(i), detail.computerColumns);
                    if (row != null) {
                        detail.computerRows.add(row);
                    }
                }
            }
        }
        return detail;
    }

    /**
     * Entries [{"url": ...}]; the key of each is its place in the array, as NetbarItem's tags.
     */
    private static ArrayList<ImgUri> parseImages(JSONArray array) {
        ArrayList<ImgUri> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(new ImgUri(i + "", json.optString("url")));
            }
        }
        return list;
    }
}
