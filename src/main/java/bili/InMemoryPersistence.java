/*
 * Keeps persisted messages in an in-memory Hashtable keyed by string. open creates the table and
 * must run before any other call, since store is null until then. close only empties the table, so
 * the same instance keeps working after close.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttPersistenceException;

import java.util.Enumeration;
import java.util.Hashtable;

public class InMemoryPersistence implements MessagePersistence
{
    private Hashtable store;
    
    @Override
    public void clear() throws MqttPersistenceException {
        this.store.clear();
    }
    
    @Override
    public void close() throws MqttPersistenceException {
        this.store.clear();
    }
    
    @Override
    public boolean containsKey(final String key) throws MqttPersistenceException {
        return this.store.containsKey(key);
    }
    
    @Override
    public PersistableMessage get(final String key) throws MqttPersistenceException {
        // Returns null for an unknown key. The cast holds because put only accepts
        // PersistableMessage values.
        return (PersistableMessage) this.store.get(key);
    }
    
    @Override
    public Enumeration keys() throws MqttPersistenceException {
        return this.store.keys();
    }
    
    @Override
    public void open(final String clientId, final String serverUri) throws MqttPersistenceException {
        this.store = new Hashtable();
    }
    
    @Override
    public void put(final String key, final PersistableMessage message) throws MqttPersistenceException {
        // Hashtable rejects a null key or message with NullPointerException.
        this.store.put(key, message);
    }
    
    @Override
    public void remove(final String key) throws MqttPersistenceException {
        this.store.remove(key);
    }
}
