package bili;

import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

/**
 * Static utility methods pertaining to {@link List} instances.
 */
public final class Lists {

  /**
   * Returns true if {@code list2} is a list whose elements are pairwise equal
   * to those of {@code list1}, in the same order.
   */
  public static boolean equalsList(List<?> list1, Object list2) {
    // The same reference counts as equal, including both being null, before any size check.
    if (list2 == list1) {
      return true;
    }
    // Any List implementation matches; the two concrete classes need not be the same.
    if (!(list2 instanceof List)) {
      return false;
    }

    List<?> l2 = (List<?>) list2;
    int size = list1.size();
    // Unequal sizes end the check before any element is compared.
    if (size != l2.size()) {
      return false;
    }

    if (l2 instanceof RandomAccess) {
      for (int i = 0; i < size; i++) {
        if (!BiliUtils.objectsEqual(list1.get(i), l2.get(i))) {
          return false;
        }
      }
      return true;
    } else {
      Iterator<?> it1 = list1.iterator();
      Iterator<?> it2 = l2.iterator();
      while (it1.hasNext()) {
        if (!it2.hasNext() || !BiliUtils.objectsEqual(it1.next(), it2.next())) {
          return false;
        }
      }
      return !it2.hasNext();
    }
  }

}
