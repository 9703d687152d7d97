/*
 * Collects key and value pairs in a singly linked list and renders them in insertion order as
 * ClassName{k=v, ...}, with the option of skipping null values.
 */
package bili;

import java.util.Arrays;

/**
 * Builds a string of the form {@code ClassName{key=value, ...}} from the added entries.
 */
public final class ToStringHelper {

  /** A {@code key = value} entry in the linked list of added entries. */
  public static final class ValueNode {
    public String key;
    public Object value;
    public ValueNode next;
  }

  public final String className;
  /**
   * head is an empty sentinel that is never printed, and tail points at the last node so that add
   * appends in constant time.
   */
  public final ValueNode head = new ValueNode();
  public ValueNode tail = head;

  public boolean omitNullValues = false;

  public ToStringHelper(String className) {
    this.className = ObjectChecks.checkNotNull(className);
  }

  public final ToStringHelper add(String key, Object value) {
    ValueNode valueNode = new ValueNode();
    tail.next = valueNode;
    tail = valueNode;
    valueNode.value = value;
    // A null key throws NullPointerException here, after the node has already been linked.
    key.getClass();
    valueNode.key = key;
    return this;
  }

  @Override
  public String toString() {
    // omitNullValues is read once per call; when it is set, a null value drops its whole entry,
    // separator included.
    boolean omitNullValuesSnapshot = this.omitNullValues;
    String nextSeparator = "";
    StringBuilder builder = new StringBuilder(32);
    builder.append(className).append('{');
    for (ValueNode valueNode = head.next; valueNode != null; valueNode = valueNode.next) {
      Object value = valueNode.value;
      if (!omitNullValuesSnapshot || value != null) {
        builder.append(nextSeparator);
        nextSeparator = ", ";

        if (valueNode.key != null) {
          builder.append(valueNode.key).append('=');
        }

        if (value != null && value.getClass().isArray()) {
          // Wrapping the array lets deepToString handle primitive and nested arrays, and the outer
          // brackets are then cut off, so int[]{1, 2} prints as [1, 2].
          Object[] objectArray = {value};
          String arrayString = Arrays.deepToString(objectArray);
          builder.append(arrayString, 1, arrayString.length() - 1);
        } else {
          builder.append(value);
        }
      }
    }
    return builder.append('}').toString();
  }

}
