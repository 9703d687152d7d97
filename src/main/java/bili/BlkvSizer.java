/*
 * Computes the byte size a value would take in a tagged serialized form. Each value costs one
 * extra byte plus its payload; strings and arrays add a varint length prefix, and sets, maps and
 * object arrays recurse through valueSize per element. mapEntriesSize totals a TagValue map,
 * prefixing the UTF-8 key and each value's encoded size with their varint lengths. varintSize
 * gives the 1–5 byte length of a 7-bits-per-byte varint.
 */
package bili;

import java.util.Map;
import java.util.Set;

public final class BlkvSizer {
  /**
   * Examples: null is 1 byte, any Integer 5, and "abc" is 1 + 3 + varintSize(3) = 5. Types not
   * listed throw IllegalArgumentException.
   */
  public static final int valueSize(Object value) {
    final int valueExtra = 1;
    if (value == null) {
      return valueExtra;
    } else if (value instanceof String) {
      int utf8Size = BiliUtils.utf8Size((String) value);
      int valueSize = valueExtra + utf8Size + varintSize(utf8Size);
      return valueSize;
    } else if (value instanceof Integer) {
      return valueExtra + 4;
    } else if (value instanceof Boolean) {
      return valueExtra + 1;
    } else if (value instanceof Byte) {
      return valueExtra + 1;
    } else if (value instanceof Short) {
      return valueExtra + 2;
    } else if (value instanceof Long) {
      return valueExtra + 8;
    } else if (value instanceof Float) {
      return valueExtra + 4;
    } else if (value instanceof Double) {
      return valueExtra + 8;
    } else if (value instanceof Character) {
      return valueExtra + 2;
    } else if (value instanceof int[]) {
      // Primitive arrays cost 1 + varint(length) + element width × length; an int[10] gives 1 + 1
      // + 40 = 42.
      int valueSize = valueExtra + +varintSize(((int[]) value).length) + 4 * ((int[]) value).length;
      return valueSize;
    } else if (value instanceof byte[]) {
      int valueSize = valueExtra + +varintSize(((byte[]) value).length) + 1 * ((byte[]) value).length;
      return valueSize;
    } else if (value instanceof boolean[]) {
      int valueSize = valueExtra + +varintSize(((boolean[]) value).length) + 1 * ((boolean[]) value).length;
      return valueSize;
    } else if (value instanceof long[]) {
      int valueSize = valueExtra + +varintSize(((long[]) value).length) + 8 * ((long[]) value).length;
      return valueSize;
    } else if (value instanceof short[]) {
      int valueSize = valueExtra + +varintSize(((short[]) value).length) + 2 * ((short[]) value).length;
      return valueSize;
    } else if (value instanceof float[]) {
      int valueSize = valueExtra + +varintSize(((float[]) value).length) + 4 * ((float[]) value).length;
      return valueSize;
    } else if (value instanceof double[]) {
      int valueSize = valueExtra + +varintSize(((double[]) value).length) + 8 * ((double[]) value).length;
      return valueSize;
    } else if (value instanceof char[]) {
      int valueSize = valueExtra + +varintSize(((char[]) value).length) + 2 * ((char[]) value).length;
      return valueSize;
    } else if (value instanceof Object[]) {
      // Arrays whose runtime component type is String use the string path, which has no
      // per-element extra byte. Other object arrays size each element as a full value, so a null
      // element costs 1.
      if (Preconditions.areEqual(value.getClass().getComponentType(), String.class))
        return stringArrayValueSize((String[]) value);
      return objectArrayValueSize((Object[]) value);
    } else if (value instanceof Set) {
      return setValueSize((Set<?>) value);
    } else if (value instanceof Map) {
      return mapValueSize((Map<?, ?>) value);
    } else {
      throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
    }
  }

  public static final Logger LOGGER = new SimpleLogger("BLKV", "BLKV");

  public static final Logger getLogger() {
    return LOGGER;
  }

  public static final int mapValueSize(Map<?, ?> $this$valueSize) {
    // Collections start with varint(count) plus 1 byte, and each map key and value is sized as a
    // full value; {"a": 1} gives 2 + (1 + 1 + 1) + 5 = 10.
    int valueSize = varintSize($this$valueSize.size()) + 1;
    for (Map.Entry<?, ?> entry : $this$valueSize.entrySet()) {
      valueSize += valueSize(entry.getKey()) + valueSize(entry.getValue());
    }
    return valueSize;
  }

  public static final int setValueSize(Set<?> $this$valueSize) {
    int valueSize = varintSize($this$valueSize.size()) + 1;
    for (Object element : $this$valueSize) {
      valueSize += valueSize(element);
    }
    return valueSize;
  }

  public static final int objectArrayValueSize(Object[] $this$valueSize) {
    int valueSize = varintSize($this$valueSize.length) + 1;
    for (Object element : $this$valueSize) {
      valueSize += valueSize(element);
    }
    return valueSize;
  }

  public static final int stringArrayValueSize(String[] $this$valueSize) {
    // Each element costs only its UTF-8 bytes plus their varint length, so new String[]{"ab"}
    // gives 2 + 2 + 1 = 5.
    int valueSize = varintSize($this$valueSize.length) + 1;
    for (String element : $this$valueSize) {
      valueSize += BiliUtils.utf8Size(element);
      valueSize += varintSize(BiliUtils.utf8Size(element));
    }
    return valueSize;
  }

  public static final int mapEntriesSize(final Map<String, TagValue> map) {
    int size = 0;
    for (Map.Entry<String, TagValue> entry : map.entrySet()) {
      final String entryKey = entry.getKey();
      final TagValue entryValue = entry.getValue();

      final int entryKeySize = BiliUtils.utf8Size(entryKey);
      // An entry is the key's bytes with their varint length, then the value's full size with its
      // own varint length; key "k" with an Integer value gives (1 + 1) + (5 + 1) = 8.
      int entrySize = entryKeySize + varintSize(entryKeySize);

      int entryValueSize = valueSize(entryValue.getValue());

      entrySize += entryValueSize + varintSize(entryValueSize);

      size += entrySize;
    }

    return size;
  }

  public static final int varintSize(int uint32) {
    // Each mask tests for set bits above the lowest 7, 14, 21 or 28. 127 needs 1 byte, 128 needs
    // 2, 16384 needs 3, and any negative int has its top bit set and needs 5.
    if ((uint32 & 0xffffff80) == 0) return 1;
    if ((uint32 & 0xffffc000) == 0) return 2;
    if ((uint32 & 0xffe00000) == 0) return 3;
    if ((uint32 & 0xf0000000) == 0) return 4;
    return 5;
  }
}
