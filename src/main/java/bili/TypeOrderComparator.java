package bili;

import java.util.Comparator;

/**
 * Orders objects by rank first. Ties are broken by class name.
 */
public class TypeOrderComparator implements Comparator {
    public final TypeRanker typeRanker;

    public TypeOrderComparator(TypeRanker ranker) {
        typeRanker = ranker;
    }

    @Override
    public int compare(Object a, Object b) {
        int r = typeRanker.rank(a) - typeRanker.rank(b);
        if (r != 0) return r;

        // Rank values are the same - make sure different types aren't counted as equal
        Class firstType = a.getClass();
        Class secondType = b.getClass();

        // Two objects of the same class with equal rank compare as 0.
        return firstType.getName().compareTo(secondType.getName());
    }
}
