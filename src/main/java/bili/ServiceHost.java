/*
 * Combines KeyValueStore2 and Decoder and adds getters for a config provider and a session store.
 */
package bili;

public interface ServiceHost extends  KeyValueStore2, Decoder {

    JsonElementBase getConfigProvider();

    Json getSessionStore();
}
