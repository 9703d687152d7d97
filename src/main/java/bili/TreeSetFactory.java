package bili;

import java.util.TreeSet;

/**
 * Provider that ignores its constructor argument and returns a new empty TreeSet on each get.
 */
public class TreeSetFactory implements Provider {

    public TreeSetFactory(ObjectConstructorFactory objectConstructorFactory) {
    }

    @Override
    public Object get() {
        return new TreeSet();
    }
}
