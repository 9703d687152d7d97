/*
 * Exposes four ints and two byte arrays of a persisted record, and each getter may fail with
 * MqttPersistenceException.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttPersistenceException;

public interface PersistableData {

  int getFirstInt() throws MqttPersistenceException;

  int getSecondInt() throws MqttPersistenceException;

  int getThirdInt() throws MqttPersistenceException;

  byte[] getFirstBytes() throws MqttPersistenceException;

  byte[] getSecondBytes() throws MqttPersistenceException;

  int getFourthInt() throws MqttPersistenceException;
}
