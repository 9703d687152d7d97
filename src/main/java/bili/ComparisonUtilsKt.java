/*
 * Static entry points that pass comparison and natural-order comparator creation on to
 * ComparisonUtilsImpl; the private constructor prevents instances.
 */
package bili;

import java.util.Comparator;

public final class ComparisonUtilsKt extends BaseComparisonUtils {
    private ComparisonUtilsKt() {
    }

    public static int compareValues(Comparable first, Comparable second) {
        return ComparisonUtilsImpl.compareValues(first, second);
    }

    public static Comparator naturalOrder() {
        return ComparisonUtilsImpl.naturalOrder();
    }
}
