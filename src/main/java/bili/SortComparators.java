/*
 * Comparators that order TextElement values and share one flag. When the flag is set and
 * BiliUtils.haveSameText matches, two elements compare equal before any other rule is applied. The
 * interface also holds abstract task bases with no-op hooks and an abstract priority method.
 */
package bili;

import java.util.Comparator;

public interface SortComparators {
  class IndexComparator extends BaseComparator {
    public IndexComparator(boolean flag) {
      super(flag);
    }

    @Override
    public int compare(TextElement obj1, TextElement obj2) {
      if (flag) {
        if (BiliUtils.haveSameText(obj1, obj2))
          return 0;
      }
      // Lower index comes first; equal indexes fall back to BiliUtils.compareEntries.
      int i = Integer.compare(obj1.index, obj2.index);
      if (i != 0)
        return i;
      else {
        i = BiliUtils.compareEntries(obj1, obj2);
        return i;
      }
    }
  }

  class DescendingScoreComparator extends BaseComparator {
    public DescendingScoreComparator(boolean flag) {
      super(flag);
    }

    @Override
    public int compare(TextElement obj1, TextElement obj2) {
      if (flag) {
        if (BiliUtils.haveSameText(obj1, obj2))
          return 0;
      }
      // The arguments are swapped so higher scores sort first; Float.compare places NaN above
      // every number.
      int i = Float.compare(obj2.getScore(), obj1.getScore());
      return i;
    }
  }

  class ScoreComparator extends BaseComparator {
    public ScoreComparator(boolean flag) {
      super(flag);
    }

    @Override
    public int compare(TextElement obj1, TextElement obj2) {
      if (flag) {
        if (BiliUtils.haveSameText(obj1, obj2))
          return 0;
      }
      int i = Float.compare(obj1.getScore(), obj2.getScore());
      // Equal scores are broken by ascending id, so ids 3 and 7 give -1.
      if (i == 0)
        return obj1.id > obj2.id ? 1 : (obj1.id < obj2.id ? -1 : 0);
      else
        return i;
    }
  }

  class DistanceComparator extends BaseComparator {
    public DistanceComparator(boolean flag) {
      super(flag);
    }

    @Override
    public int compare(TextElement obj1, TextElement obj2) {
      if (flag) {
        if (BiliUtils.haveSameText(obj1, obj2))
          return 0;
      }
      int i = BiliUtils.compareEntries(obj1, obj2);
      return i;
    }
  }

  abstract class BaseComparator implements Comparator<TextElement> {
    /**
     * Public and changeable through setFlag, so the same comparator can change its ordering after
     * construction.
     */
    public boolean flag;

    public BaseComparator(boolean flag) {
      setFlag(flag);
    }

    public void setFlag(boolean flag) {
      this.flag = flag;
      return;
    }
  }

  abstract class Task<Progress, Result> {
    public void onPreExecute() {

    }

    public void onPostExecute() {
    }

    public abstract int computePriority(Progress progress);
  }

  /**
   * Fixes the result type to Void.
   */
  abstract class ProgressTask<Progress> extends Task<Progress, Void> {
  }
}
