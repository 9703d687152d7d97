/*
 * A Value holding a set of strings together with its encoded size. One constructor reads the set
 * from a buffer as a varint count followed by tagged string elements, and sums their encoded sizes
 * at once. The other takes a ready set and either uses a given size or computes it lazily from the
 * texts.
 */
package bili;

import java.util.ArrayList;
import java.util.Set;

public final class StringSetValue implements Value {

    public final Lazy<Integer> lazySize;

    @Override
    public Object getValue() {
        return value;
    }

  public final Set<String> value;

  @Override
  public String toString() {
    int size = ((Number)this.lazySize.getValue()).intValue();
    String text = "StringSetValue: " + getValue() + ", size: " + (size + 8);
    return text;
  }

  public StringSetValue(ByteBuf buffer) {
    Preconditions.checkNotNullParameter(buffer, "buffer");
    // A negative count is rejected; a count of zero gives an empty set with size 0.
    int len = buffer.readVarInt();
    if (len < 0) {
      throw new IllegalArgumentException("Illegal StringSet size: " + len);
    }

    ArrayList<StringElement> elements = new ArrayList<>(len);
    while (len > 0) {
      // every element has to be preceded by the string tag
      int tag = buffer.readVarInt();
      if (tag != 64) {
        throw new IllegalArgumentException("Expected String TAG, but is " + tag);
      }
      elements.add(new StringElement(buffer));
      --len;
    }

    ArrayList<String> texts = new ArrayList<>(StdlibUtils.collectionSizeOrDefault(elements, 10));
    for (StringElement element : elements) {
      texts.add(element.getText());
    }
    this.value = SetUtils.toSet(texts);

    // The size sums every element read, so a text that repeats in the buffer counts twice even
    // though the set keeps it once.
    int total = 0;
    for (StringElement element : elements) {
      total += element.getEncodedSize();
    }
    this.lazySize = StdlibUtils.createLazyResolved(total);
  }

  public StringSetValue(Set<String> value, int size) {
    Preconditions.checkNotNullParameter(value, "value");
    this.value = value;

    // Computes the encoded size of the set lazily
    final class SizeComputer extends Lambda2 implements Function0 {
      SizeComputer() {
        super(0);
      }

      @Override
      public Object invoke() {
        ArrayList<StringElement> collection = new ArrayList<>(StdlibUtils.collectionSizeOrDefault(value, 10));
        for (String text : value) {
          collection.add(new StringElement(text, -1));
        }
        int result = 0;
        for (StringElement element : collection) {
          result += element.getEncodedSize();
        }
        return result;
      }
    }

    // A size of 0 or below means unknown. The sum is then built on first read from new
    // StringElements created with -1 as their second argument.
    this.lazySize = size <= 0
        ? StdlibUtils.createLazy(new SizeComputer())
        : StdlibUtils.createLazyResolved(Integer.valueOf(size));
  }
}
