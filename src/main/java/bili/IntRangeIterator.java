/*
 * Yields ints from start to end inclusive, adding step each time, and walks downward when step is
 * not positive.
 */
package bili;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntValueIterator {

  public final int end;
  public boolean more;
  public final int step;
  public int next;

  public IntRangeIterator(int start, int end, int step) {
    this.step = step;
    this.end = end;
    boolean var4;
    if (this.step > 0) {
      var4 = start <= this.end;
    } else {
      var4 = start >= this.end;
    }
    this.more = var4;
    // An empty range starts with more false and next at end, so nextInt throws. Start must reach
    // end in whole steps. For example, 1, 5, 2 yields 1, 3, 5, and reaching 5 clears more.
    this.next = !this.more ? this.end : start;
  }

  public int nextInt() {
    int current = this.next;
    if (current == this.end) {
      if (this.more) {
        this.more = false;
      } else {
        throw new NoSuchElementException();
      }
    } else {
      this.next += this.step;
    }
    return current;
  }

  public boolean hasNext() {
    return this.more;
  }
}
