/*
 * Integer division and base-2 logarithm that round by a caller-chosen RoundingMode. divide takes
 * Java's truncating quotient and, when the remainder is nonzero, uses the mode and signs to decide
 * whether to step one unit away from zero. log2 chooses between the bit lengths on either side of
 * x, and isPowerOfTwo backs its UNNECESSARY check.
 */
package bili;

import java.math.RoundingMode;

public final class IntMath {

    public static int divide(int p, int q, RoundingMode mode) {
        boolean increment;

        if (mode == null) {
            throw new NullPointerException();
        } else if (q == 0) {
            throw new ArithmeticException("/ by zero");
        } else {
            // Truncating quotient and remainder; the remainder carries the sign of p, and a zero
            // remainder means the quotient is exact under every mode.
            int mod = p / q;
            int mula = p - q * mod;

            if (mula == 0) {
                return mod;
            } else {
                // signFlag is +1 when p and q share a sign and -1 otherwise. For p = -7 and q = 2
                // the quotient is -3, the remainder -1 and signFlag -1, so FLOOR gives -4 and
                // CEILING gives -3.
                int signFunc = (p ^ q) >> 31;
                int signFlag = signFunc | 1;

                switch ( mode) {
                    case UNNECESSARY:
                        // Reached only with a nonzero remainder, so UNNECESSARY always throws
                        // here.
                        increment = mula == 0;
                        if (!increment) {
                            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                        }
                        break;
                    case DOWN:
                        increment = false;
                        break;
                    case UP:
                        increment = true;
                        break;
                    case CEILING:
                        increment = signFlag > 0;
                        break;
                    case FLOOR:
                        increment = signFlag < 0;
                        break;
                    case HALF_EVEN:
                    case HALF_DOWN:
                    case HALF_UP:
                        int absRem = Math.abs(mula);
                        // Compares twice the remainder with |q| without doubling it. For 7 / 2
                        // this is 1 - (2 - 1) = 0, a tie, so HALF_UP and HALF_EVEN (quotient 3 is
                        // odd) give 4 and HALF_DOWN gives 3.
                        int cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem);
                        if (cmpRemToHalfDivisor == 0) {
                            boolean roundUp = mode == RoundingMode.HALF_UP;
                            roundUp |= (mode == RoundingMode.HALF_EVEN) & (mod & 1) != 0;
                            increment = roundUp;
                        } else {
                            increment = cmpRemToHalfDivisor > 0;
                        }
                        break;
                    default:
                        throw new AssertionError();
                }
                return increment ? mod + signFlag : mod;
            }
        }
    }

    public static int log2(int x, RoundingMode mode) {
        if (x <= 0) {
            throw new IllegalArgumentException("x (" + x + ") must be > 0");
        } else {
            switch (mode) {
                case UNNECESSARY:
                    if (!isPowerOfTwo(x)) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    break;
                case FLOOR:
                case DOWN:
                    break;
                case CEILING:
                case UP:
                    // Bit length of x - 1: x = 5 gives 32 - 29 = 3, x = 4 gives 2, and x = 1 gives
                    // 0.
                    return 32 - Integer.numberOfLeadingZeros(x - 1);
                case HALF_EVEN:
                case HALF_UP:
                case HALF_DOWN:
                    int leadingZeros = Integer.numberOfLeadingZeros(x);
                    // negative when x lies above the rounding midpoint for its bit length
                    int cmp = (-1257966797 >>> leadingZeros) - x;
                    // cmp >>> 31 adds 1 to the floor result exactly when cmp is negative; all
                    // three half modes share this result.
                    return 31 - leadingZeros + (cmp >>> 31);
                default:
                    throw new AssertionError();
            }

            // Floor result, also exact for UNNECESSARY once the power-of-two check has passed: x =
            // 5 gives 31 - 29 = 2.
            return 31 - Integer.numberOfLeadingZeros(x);
        }
    }

    public static boolean isPowerOfTwo(int x) {
        // x & (x - 1) clears the lowest set bit, leaving zero only when a single bit is set, and x
        // > 0 rules out 0 and Integer.MIN_VALUE. For example, 8 & 7 = 0 gives true and 6 & 5 = 4
        // gives false.
        return (x > 0) & (x & x - 1) == 0;
    }
}
