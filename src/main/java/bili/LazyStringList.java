/*
 * A mutable string list whose backing slots may each hold a String, a ByteString or a byte array.
 * get decodes a slot to a String and, depending on a check of the stored value, writes the String
 * back so later reads skip decoding. getByteString works the other way round and replaces the slot
 * with a ByteString. Bulk adds from another ByteStringList copy its raw slots without decoding
 * them.
 */
package bili;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.h;

/**
 * A list of strings whose elements may be stored as Strings, ByteStrings
 * or byte arrays and are decoded to Strings on access.
 */
public class LazyStringList extends AbstractList<String> implements RandomAccess, ByteStringList {

  public static final ByteStringList EMPTY = new LazyStringList().
      getUnmodifiableView();


  private final List<Object> elements;

  public LazyStringList() {
    elements = new ArrayList<>();
  }

  /**
   * Goes through addAll, so the underlying slots of from are copied as they are, without decoding.
   */
  public LazyStringList(final ByteStringList from) {
    elements = new ArrayList<>(from.size());
    addAll(from);
  }

  /**
   * A String is encoded as UTF-8 and a byte array is copied into a ByteString; any other slot type
   * fails at the byte[] cast.
   */
  private static ByteString toByteString(Object o) {
    if (o instanceof ByteString) {
      return (ByteString) o;
    } else if (o instanceof String) {
      return ByteString.copyFromUtf8((String) o);
    } else {
      return ByteString.copyFrom((byte[]) o);
    }
  }

  private static String asString(Object o) {
    if (o instanceof String) {
      return (String) o;
    } else if (o instanceof ByteString) {
      return ((ByteString) o).toStringUtf8();
    } else {
      return h.b((byte[]) o);
    }
  }

  @Override
  public void addByteString(ByteString element) {
    elements.add(element);
    // modCount is incremented on each structural change so that iterators inherited from
    // AbstractList can detect modification during iteration.
    modCount++;
  }

  @Override
  public boolean addAll(Collection<? extends String> c) {
    // Appends at the end through addAll(int, Collection).
    return addAll(size(), c);
  }

  @Override
  public void add(int index, String element) {
    elements.add(index, element);
    modCount++;
  }

  @Override
  public void clear() {
    elements.clear();
    modCount++;
  }

  @Override
  public String get(int index) {
    Object o = elements.get(index);
    if (o instanceof String) {
      return (String) o;
    } else if (o instanceof ByteString) {
      ByteString bs = (ByteString) o;
      String s = bs.toStringUtf8();
      // The decoded String replaces the ByteString only when bs.n() returns true; otherwise the
      // slot keeps its bytes and each get decodes it again.
      if (bs.n()) {
        elements.set(index, s);
      }
      return s;
    } else {
      byte[] ba = (byte[]) o;
      String s = h.b(ba);
      if (h.a(ba)) {
        elements.set(index, s);
      }
      return s;
    }
  }

  @Override
  public String remove(int index) {
    Object o = elements.remove(index);
    modCount++;
    return asString(o);
  }

  @Override
  public String set(int index, String element) {
    // The previous slot is returned as a String, decoding it if it was held as bytes; modCount is
    // left unchanged because replacing an element is not a structural change.
    Object o = elements.set(index, element);
    return asString(o);
  }

  @Override
  public ByteString getByteString(
      int index) {
    Object o = elements.get(index);
    ByteString b = toByteString(o);
    // Identity comparison: a slot that already held a ByteString is left alone, otherwise the
    // converted value is stored so later calls reuse it.
    if (b != o) {
      elements.set(index, b);
    }
    return b;
  }

  @Override
  public int size() {
    return elements.size();
  }

  @Override
  public boolean addAll(int index, Collection<? extends String> c) {
    // When copying from another ByteStringList, directly copy the underlying elements rather than
    // forcing each element to be decoded to a String.
    Collection<?> physicalCollection = (c instanceof ByteStringList)
        ? ((ByteStringList) c).getUnderlyingElements()
        : c;
    // Raw slots of mixed types are inserted directly, which is why every accessor handles all
    // three slot types.
    boolean ret = elements.addAll(index, physicalCollection);
    modCount++;
    return ret;
  }

  @Override
  public List<?> getUnderlyingElements() {
    // Wrapped read-only, so callers copying slots cannot change this list through the returned
    // view.
    return Collections.unmodifiableList(elements);
  }

  @Override
  public ByteStringList getUnmodifiableView() {
    return new UnmodifiableLazyStringList(this);
  }
}
