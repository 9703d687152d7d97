package bili;

import java.util.Collections;
import java.util.Iterator;

/**
 * Empty implementation of {@link ResourceKey} that iterates over no entries.
 */
public final class EmptyDescriptorIterable extends ResourceKey {
    /**
     * Shared instance; every iterator call yields no entries.
     */
    public static final ResourceKey EMPTY = new EmptyDescriptorIterable();

    @Override
    public Iterator<Table> iterator() {
        return Collections.<Table>emptySet().iterator();
    }
}
