/*
 * Reads a JSON object stored in a file block under a fixed numeric id and turns its entries into a
 * string map. readChannelInfo then moves the "channel" entry out of that map to use as the key and
 * keeps the remaining entries as parameters.
 */
package bili;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelInfoReader {
    /**
     * Returns null when the block is absent or unreadable as JSON; if the object has no "channel"
     * entry, the key is null and every entry stays in the parameters.
     */
    public static KeyedParams readChannelInfo(File file) {
        Map<String, String> map = readJsonMap(file);
        if (map == null) {
            return null;
        }
        String channel = map.get("channel");
        map.remove("channel");
        return new KeyedParams(channel, map);
    }

    public static Map<String, String> readJsonMap(File file) {
        try {
            String text = readFileText(file);
            if (text == null) {
                return null;
            }
            // Any JSONException, whether from invalid text or from reading a value, makes the
            // whole result null rather than a partial map.
            JSONObject jsonObject = new JSONObject(text);
            Iterator iterator = jsonObject.keys();
            Map<String, String> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                map.put(key, jsonObject.getString(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Raw JSON text stored in the file under this block id.
    public static String readFileText(File file) {
        return ApkBlockReader.readString(file, 1903654775);
    }
}
