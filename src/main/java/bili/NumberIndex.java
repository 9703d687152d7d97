package bili;

/**
 * Declares lookups of int ids by string key, all ids, and a count.
 */
public interface NumberIndex {
    int[] getIdsFor(String key);

    int[] getAllIds();

    int getCount();
}
