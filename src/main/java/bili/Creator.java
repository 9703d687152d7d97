/*
 * Factory whose create method builds a new DefaultCreator each time, so CodecInitializer.init runs
 * on every call.
 */
package bili;

public abstract class Creator {

    public static Creator create() {
        return new DefaultCreator();
    }

    public static final class DefaultCreator extends Creator {
        public DefaultCreator() {
            CodecInitializer.init();
        }
    }
}
