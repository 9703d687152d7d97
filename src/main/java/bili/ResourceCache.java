/*
 * Cache of resources looked up by int id and expected class.
 */
package bili;

public interface ResourceCache {

    void clear();

    <T> T get(int resId, Class<T> clazz);

    <T> T find(int resId, Class<T> clazz);

    <T> void put(T res);

    void trimMemory(int level);
}
