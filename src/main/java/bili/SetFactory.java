/*
 * Factory whose get returns a new, empty, insertion-ordered LinkedHashSet on each call; the module
 * argument is not stored.
 */
package bili;

import java.util.LinkedHashSet;

public class SetFactory implements Factory {

    public SetFactory(ObjectConstructorFactory module) {
    }

    @Override
    public Object get() {
        return new LinkedHashSet<>();
    }

}
