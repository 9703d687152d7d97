/*
 * Singleton comparator that orders descriptors by a kind rank, with higher ranks first, and then
 * by name. compare delegates to compareDescriptors and maps its null result to 0.
 */
package bili;

import java.util.Comparator;

public class DescriptorComparator implements Comparator<NamedDescriptor> {
    public static final DescriptorComparator INSTANCE = new DescriptorComparator();

    private static Integer compareDescriptors(NamedDescriptor approxDescriptor, NamedDescriptor currentDescriptor) {
        // Subtracts approx from current so higher ranks sort first: approx rank 2 against current
        // rank 8 gives 6, placing approx after current.
        int rankDifference = getSortRank(currentDescriptor) - getSortRank(approxDescriptor);
        if (rankDifference != 0) {
            return Integer.valueOf(rankDifference);
        }
        // Two top-ranked descriptors are equal without comparing names; any other pair falls back
        // to name order.
        if (!DescriptorChecks.isTopRanked(approxDescriptor) || !DescriptorChecks.isTopRanked(currentDescriptor)) {
            int nameDifference = approxDescriptor.getName().compareTo(currentDescriptor.getName());
            if (nameDifference != 0) {
                return nameDifference;
            }
            // Equal names yield null, which compare turns into 0.
            return null;
        }
        return 0;
    }

    /**
     * Returns a rank from 8 (top-ranked) down to 0 (no matching kind); a ReceiverDescriptor with a
     * null receiver ranks 6, and one with a receiver ranks 5.
     */
    private static int getSortRank(NamedDescriptor descriptor) {
        if (DescriptorChecks.isTopRanked(descriptor)) {
            return 8;
        }
        if (descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.d) {
            return 7;
        }
        if (descriptor instanceof ReceiverDescriptor) {
            if (((ReceiverDescriptor) descriptor).getReceiver() == null) {
                return 6;
            }
            return 5;
        } else if (descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.f) {
            if (((kotlin.reflect.jvm.internal.impl.descriptors.f) descriptor).K() == null) {
                return 4;
            }
            return 3;
        } else if (descriptor instanceof ClassLikeDescriptor) {
            return 2;
        } else {
            if (descriptor instanceof AliasLikeDescriptor) {
                return 1;
            }
            return 0;
        }
    }

    private DescriptorComparator() {
    }

    @Override
    public int compare(NamedDescriptor approxDescriptor, NamedDescriptor currentDescriptor) {
        Integer difference = compareDescriptors(approxDescriptor, currentDescriptor);
        return difference != null ? difference.intValue() : 0;
    }
}
