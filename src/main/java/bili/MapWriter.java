/*
 * Serializes a captured map into an output buffer: the value 66 as a variable-length int, then the
 * entry count, then each key followed by its value in the map's iteration order. The write returns
 * UnitResult once all entries are written.
 */
package bili;

import java.util.Map;
import java.util.Set;

public final class MapWriter extends Lambda2 implements Callback2 {
    public final Map $value;

    public MapWriter(Map map) {
        super(1);
        this.$value = map;
    }

    @Override
    public Object write(Object obj) {
        OutputBuffer buffer = (OutputBuffer) obj;
        NullChecks.checkParameter(buffer, "it");
        BiliUtils.writeVariantInt(buffer, 66);
        Map map = this.$value;
        NullChecks.checkParameter(buffer, "$this$writeMap");
        NullChecks.checkParameter(map, "value");
        BiliUtils.writeVariantInt(buffer, map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            BiliUtils.writeValue(buffer, key);
            BiliUtils.writeValue(buffer, value);
        }
        return UnitResult.INSTANCE;
    }
}
