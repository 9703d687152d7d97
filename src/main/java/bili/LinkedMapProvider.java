/*
 * Provider that ignores its factory argument and returns a new, empty LinkedHashMap from every get
 * call.
 */
package bili;

import java.util.LinkedHashMap;

public class LinkedMapProvider implements Provider {

    public LinkedMapProvider(ObjectConstructorFactory factory) {
    }

    @Override
    public Object get() {
        return new LinkedHashMap();
    }
}
