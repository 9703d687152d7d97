/*
 * Growable list of primitive ints backed by an array and a live-element count, with boxed List
 * methods delegating to int-based ones such as insertInt and getInt. Every mutator calls
 * ensureIsMutable first and structural changes bump modCount; equals and addAll take a fast path
 * when the other side is also an IntArrayList.
 */
package bili;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class IntArrayList extends MutableFlag
        implements ProtoInternal.IntegerList, RandomAccess {

  /**
   * Shared empty instance, flagged not mutable in the static block below.
   */
  public static final IntArrayList EMPTY = new IntArrayList(new int[10], 0);
  static {
    EMPTY.isMutable = false;
  }

  /**
   * Only indexes below size hold elements; the rest of the array is spare capacity.
   */
  public int[] array;
  public int size;

  public IntArrayList() {
    this(new int[10], 0);
  }

  public IntArrayList(int[] array, int size) {
    this.array = array;
    this.size = size;
  }


  @Override
  public boolean remove(Object o) {
    ensureIsMutable();
    for (int i = 0; i < size; i++) {
      // Boxes each element for the argument's equals, so an argument of another type such as a
      // Long never matches, and a null argument throws NullPointerException on a non-empty list.
      if (o.equals(array[i])) {
        System.arraycopy(array, i + 1, array, i, size - i - 1);
        size--;
        modCount++;
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof IntArrayList)) {
      return super.equals(o);
    }

    IntArrayList other = (IntArrayList) o;
    if (size != other.size) {
      return false;
    }

    final int[] arr = other.array;
    for (int i = 0; i < size; i++) {
      if (array[i] != arr[i]) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    for (int i = 0; i < size; i++) {
      // Matches the List.hashCode formula, since an Integer hashes to its own value; for example
      // [1, 2] gives (31*1+1)*31+2 = 994.
      result = (31 * result) + array[i];
    }
    return result;
  }

  @Override
  public ProtoInternal.IntegerList mutableCopyWithCapacity(int capacity) {
    if (capacity < size) {
      throw new IllegalArgumentException();
    }
    return new IntArrayList(Arrays.copyOf(array, capacity), size);
  }

  @Override
  public int size() {
    return size;
  }

  @Override
  public boolean addAll(Collection<? extends Integer> collection) {
    ensureIsMutable();
    Objects.requireNonNull(collection);

    if (!(collection instanceof IntArrayList)) {
      return super.addAll(collection);
    }
    IntArrayList list = (IntArrayList) collection;
    final int otherSize = list.size;
    if (otherSize == 0) {
      return false;
    }

    final int currentSize = size;
    // Checked before adding so the int sum cannot wrap negative.
    if (Integer.MAX_VALUE - currentSize < otherSize) {
      // Overflow
      throw new OutOfMemoryError();
    }

    final int newSize = currentSize + otherSize;
    if (newSize > array.length) {
      // Grows exactly to the needed length with no spare room, unlike the 1.5x growth in
      // insertInt.
      array = Arrays.copyOf(array, newSize);
    }
    System.arraycopy(list.array, 0, array, size, list.size);
    size = newSize;
    modCount++;
    return true;
  }

  @Override
  public void add(int index, Integer element) {
    insertInt(index, element);
  }

  public final void insertInt(int index, int value) {
    ensureIsMutable();

    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }

    if (size < array.length) {
      // Shift everything over to make room
      System.arraycopy(array, index, array, index + 1, size - index);
    } else {
      // Resize to 1.5x the size
      int length = ((size * 3) / 2) + 1;
      int[] newArray = new int[length];

      // Copy the elements before insertion point
      System.arraycopy(array, 0, newArray, 0, index);

      // Copy the elements after insertion point
      System.arraycopy(array, index, newArray, index + 1, size - index);

      array = newArray;
    }

    array[index] = value;
    size++;
    modCount++;
  }

  @Override
  public Integer set(int index, Integer element) {
    // Unboxing happens before the mutability check, so a null element throws NullPointerException
    // first; set is not structural, so modCount stays unchanged.
    int value = element;
    ensureIsMutable();
    checkIndex(index);
    int previousValue = array[index];
    array[index] = value;
    return previousValue;
  }

  @Override
  public Integer remove(int index) {
    ensureIsMutable();
    checkIndex(index);
    int value = array[index];
    // Removing the last element needs no shift; its old value is simply left in the spare
    // capacity.
    if (index < size - 1) {
      System.arraycopy(array, index + 1, array, index, size - index - 1);
    }
    size--;
    modCount++;
    return value;
  }

  public int getInt(int index) {
    checkIndex(index);
    return array[index];
  }
  @Override
  public Integer get(int index) {
    return getInt(index);
  }

  public final void checkIndex(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
  }

  public final String outOfBoundsMessage(int index) {
    return "Index:" + index + ", Size:" + size;
  }
}
