package bili;

import androidx.annotation.NonNull;

/**
 * A value that can be represented as bytes.
 */
public interface BinaryPayload {

  /**
   * Returns the size of the value in bytes.
   */
  int size();

  /**
   * Returns the byte representation of the value.
   *
   * @return The byte data.
   */
  @NonNull
  byte[] toBytes();
}
