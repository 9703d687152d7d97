/*
 * Closed integer range with step 1, built on IntProgression; it is empty whenever first is greater
 * than last, as EMPTY (1..0) is. Every empty range is equal to every other and hashes to -1, so
 * 5..2 equals EMPTY.
 */
package bili;

public final class IntRange extends IntProgression {
   public static final IntRange.Companion COMPANION = new IntRange.Companion();
   public static final IntRange EMPTY = new IntRange(1, 0);

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (other instanceof IntRange) {
         // Emptiness is checked before the bounds, so ranges with different bounds can still be
         // equal when both are empty.
         if (this.isEmpty() && ((IntRange)other).isEmpty()) {
            result = true;
         } else {
            if (this.first == ((IntRange)other).first && this.last == ((IntRange)other).last) {
               result = true;
            } else {
               result = false;
            }
         }
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      int hash;
      if (this.isEmpty()) {
         hash = -1;
      } else {
         // Example: 2..7 hashes to 2*31+7 = 69; large bounds wrap around in int arithmetic.
         hash = this.first * 31 + this.last;
      }

      return hash;
   }

   @Override
   public boolean isEmpty() {
      int start = this.first;
      int end = this.last;
      boolean empty;
      if (start > end) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.first);
      builder.append("..");
      builder.append(this.last);
      // Prints the raw bounds even for an empty range, so EMPTY prints as "1..0".
      return builder.toString();
   }

   public static final class Companion {
   }
}
