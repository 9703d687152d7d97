/*
 * Bitwise helpers that merge int flags with OR and extract subsets with AND masks. Every combine
 * path adds 128 through combine5.
 */
package bili;

import android.annotation.SuppressLint;

public final class FlagUtils {

   public static final int withDefaults(int flags) {
      return combine3(flags, 0, 0);
   }

   @SuppressLint("WrongConstant")
   public static final int maskMode(int flags) {
      return flags & 384;
   }

   @SuppressLint("WrongConstant")
   public static final int maskBit6(int flags) {
      return flags & 64;
   }

   public static final int combine3(int flags, int paintMode, int option) {
      // The position argument is fixed at 128, so withDefaults(1) returns 1 | 128 = 129.
      return combine5(flags, paintMode, option, 0, 128);
   }

   @SuppressLint("WrongConstant")
   public static final int combine5(int flags, int paintMode, int option, int mode, int position) {
      return flags | paintMode | option | mode | position;
   }

   @SuppressLint("WrongConstant")
   public static final int maskBit5(int flags) {
      return flags & 32;
   }

   @SuppressLint("WrongConstant")
   public static final int maskPosition(int flags) {
      // Keeps only the low three bits, e.g. maskPosition(13) returns 5.
      return flags & 7;
   }

   @SuppressLint("WrongConstant")
   public static final int maskType(int flags) {
      // Keeps bits 3 and 4, e.g. maskType(31) returns 24.
      return flags & 24;
   }
}
