/*
 * Keeps a value that is filled lazily. On the first getValue it is parsed from delayedBytes with
 * the default instance's parser and the extension registry, or set to the default instance if no
 * bytes are held. The volatile value is checked once without the lock and once inside it, so
 * threads parse only while it is still null. setValue replaces the value directly and drops the
 * bytes.
 */
package bili;

import java.io.IOException;

public class LazyField {
  private kotlin.reflect.jvm.internal.impl.protobuf.f extensionRegistry;
  protected volatile kotlin.reflect.jvm.internal.impl.protobuf.k value;
    private kotlin.reflect.jvm.internal.impl.protobuf.d delayedBytes;
    private volatile boolean hasValue;

    protected void parseValue(kotlin.reflect.jvm.internal.impl.protobuf.k defaultInstance) {
    // This fast path skips locking once a value exists.
    if (value != null) {
      return;
    }
    synchronized(this) {
      // Checked again under the lock because another thread may have filled value in the meantime.
      if (value != null) {
        return;
      }
      try {
        if (delayedBytes != null) {
          value = (kotlin.reflect.jvm.internal.impl.protobuf.k) defaultInstance.getParserForType()
              .b(delayedBytes, extensionRegistry);
        } else {
          value = defaultInstance;
        }
      } catch (IOException e) {
      }
    }
  }

  public int getSerializedSize() {
    // Until setValue sets hasValue, the size is the raw byte count, even after getValue has parsed
    // them. With neither bytes nor a value, the size is 0.
    if (this.hasValue || this.delayedBytes == null) {
      return this.value != null ? this.value.getSerializedSize() : 0;
    } else {
      return this.delayedBytes.size();
    }
  }
  public kotlin.reflect.jvm.internal.impl.protobuf.k getValue(kotlin.reflect.jvm.internal.impl.protobuf.k defaultInstance) {
    parseValue(defaultInstance);
    return this.value;
  }

  public kotlin.reflect.jvm.internal.impl.protobuf.k setValue(kotlin.reflect.jvm.internal.impl.protobuf.k value) {
    kotlin.reflect.jvm.internal.impl.protobuf.k originalValue = this.value;
    this.value = value;
    this.delayedBytes = null;
    this.hasValue = true;
    // Returns the previous value, which may be null.
    return originalValue;
  }
}
