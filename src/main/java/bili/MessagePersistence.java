/*
 * Declares a keyed store for MQTT persistable messages and strings, with lookup, removal, key
 * listing, clearing and closing; every operation may fail with MqttPersistenceException.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttPersistenceException;

import java.util.Enumeration;

public interface MessagePersistence {
    void put(String key, MqttPersistable persistable) throws MqttPersistenceException;

    void putString(String key, String value) throws MqttPersistenceException;

    boolean containsKey(String key) throws MqttPersistenceException;

    void clear() throws MqttPersistenceException;

    void close() throws MqttPersistenceException;

    MqttPersistable get(String key) throws MqttPersistenceException;

    /**
     * Returns a raw Enumeration, so this interface does not fix the element type.
     */
    Enumeration keys() throws MqttPersistenceException;

    void remove(String key) throws MqttPersistenceException;
}
