/*
 * Adapter for values whose declared type is plain Object. FACTORY supplies it only for the raw
 * type Object and returns null otherwise, so other factories handle every other type. read builds
 * an untyped tree: arrays become Lists and objects become OrderedMaps, filled by recursive calls.
 * write looks up the adapter for the value's runtime class and delegates to it.
 */
package bili;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ObjectTypeAdapter extends ValueAdapter<Object> {
    public static final AdapterFactory FACTORY = new AdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> ValueAdapter<T> create(ConfigContext gson, TypeKey<T> type) {
            if (type.rawType == Object.class) {
              return (ValueAdapter<T>) new ObjectTypeAdapter(gson);
            }
            return null;
          }
    };
    
    public final ConfigContext gson;
    
    public ObjectTypeAdapter(ConfigContext gson) {
        this.gson = gson;
    }
    
    @Override
    public Object read(ValueReader in) throws MalformedJsonException {
        // 按下一个标记类型的序号分派
        switch (in.peek().ordinal()) {
        case 0: // array
            List<Object> list = new ArrayList<Object>();
            in.beginArray();
            while (in.hasNext()) {
              list.add(read(in));
            }
            in.endArray();
            return list;

          case 2: // object
            OrderedMap map = new OrderedMap<>(OrderedMap.DEFAULT_ORDER);
            in.beginObject();
            while (in.hasNext()) {
              map.put(in.nextName(), read(in));
            }
            in.endObject();
            return map;

          case 5:
            return in.nextString();

          case 6:
            return in.nextNumber();

          case 7:
            return in.nextBoolean();

          case 8:
            in.nextNull();
            return null;

          default:
            throw new IllegalStateException();
              }
    }

    @Override
    public void write(ValueWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        ConfigContext gson = this.gson;
        ValueAdapter adapter = gson.getAdapter(new TypeKey<>(value.getClass()));
        // A value whose runtime class maps back to this adapter, such as a bare Object, is written
        // as an empty {} rather than recursing forever.
        if (adapter instanceof ObjectTypeAdapter) {
          out.beginObject();
          out.endObject();
        } else {
          adapter.write(out, value);
        }
    }
}
