/*
 * Defines the messages and codec for a Flutter platform channel that carries a single enable flag.
 * Each message becomes a one-entry map when encoded and is rebuilt from that map when decoded. The
 * codec prefixes each map with a type byte so the decoder knows which message to build. EnableApi
 * is the host interface: it takes an EnableMessage and answers with an EnabledMessage.
 */
package bili;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class PigeonMessages {

  // The message is taken from toString() and the code from the simple class name, with details set
  // to null; an IllegalStateException, for example, gets the code IllegalStateException.
  static Map<String, Object> wrapError(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put("details", null);
    return errorMap;
  }

  public static class EnableMessage {
    private Boolean enable;

    public Boolean getEnable() {
      return enable;
    }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("enable", enable);
      return toMapResult;
    }

    /**
     * A missing key yields null, and a value that is not a Boolean throws ClassCastException.
     */
    static EnableMessage fromMap(Map<String, Object> map) {
      EnableMessage pigeonResult = new EnableMessage();
      Object enable = map.get("enable");
      pigeonResult.enable = (Boolean) enable;
      return pigeonResult;
    }
  }

  public static class EnabledMessage {
    private Boolean enabled;

    public void setEnabled(Boolean setterArg) {
      this.enabled = setterArg;
    }

    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("enabled", enabled);
      return toMapResult;
    }

    static EnabledMessage fromMap(Map<String, Object> map) {
      EnabledMessage pigeonResult = new EnabledMessage();
      Object enabled = map.get("enabled");
      pigeonResult.setEnabled((Boolean) enabled);
      return pigeonResult;
    }
  }

  /** Codec that tags EnabledMessage with 128 and EnableMessage with 129. */
  static class MessageCodec extends StandardMessageCodec {
    public static final MessageCodec INSTANCE = new MessageCodec();

    private MessageCodec() {}

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // (byte) 128 is -128, the same byte that stream.write(128) emits as its low eight bits, so
        // reads match writes.
        case (byte) 128:
          return EnabledMessage.fromMap((Map<String, Object>) readValue(buffer));
        case (byte) 129:
          return EnableMessage.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof EnabledMessage) {
        stream.write(128);
        // The tag byte has to come before the map, which the base codec then writes as an ordinary
        // map.
        writeValue(stream, ((EnabledMessage) value).toMap());
      } else if (value instanceof EnableMessage) {
        stream.write(129);
        writeValue(stream, ((EnableMessage) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  public interface EnableApi {
    void setEnable(EnableMessage msg);

    EnabledMessage isEnabled();
  }
}
