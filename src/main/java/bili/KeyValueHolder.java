/*
 * Generic holder whose constructor accepts a source and stores nothing.
 */
package bili;

public final class KeyValueHolder<K, V> {
    public interface Source2<K,V> {

    }
    public KeyValueHolder(Source2<K,V> source) {
    }

}
