package bili;

import java.util.Map;

/**
 * Writes a map one entry a line, "key = value", for the request log; nested maps are indented
 * under their key.
 */
public class MapFormatter {

    public static String format(Map<?, ?> map, String indent) {
        String prefix = indent != null ? indent : "";
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return sb.append(prefix).append("null").toString();
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            sb.append(prefix).append(entry.getKey()).append(" = ");
            Object value = entry.getValue();
            if (value instanceof Map) {
                sb.append('\n').append(format((Map<?, ?>) value, prefix + "    "));
            } else {
                sb.append(value).append('\n');
            }
        }
        return sb.toString();
    }
}
