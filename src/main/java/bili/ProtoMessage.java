/*
 * Protocol-buffer style message with two fields: an int code as field 1 and a string label as
 * field 2. Values equal to their defaults (0 and the empty string) are neither written nor counted
 * in the size. dynamicMethod picks a case by the ordinal of the method kind and returns the
 * default instance, merges another message in, parses from input, creates a new instance or
 * builder, or returns the lazily created shared parser.
 */
package bili;

import java.io.IOException;

public final class ProtoMessage extends GeneratedBase<ProtoMessage, ProtoMessage.Builder>
    implements ProtoMessageOrBuilder {
  public ProtoMessage() {
    // label starts as an empty string rather than null, and the isEmpty checks below depend on
    // that.
    label = "";
  }

  public int code;

  public String label;

  @Override
  public void writeTo(CodedOutput output) throws IOException {
    if (code != 0) {
      output.writeInt32(1, code);
    }
    if (!label.isEmpty()) {
      output.writeString(2, label);
    }
  }

  @Override
  public int getSerializedSize() {
    // A memoizedSize of -1 means the size has not been computed yet; after the first call the
    // cached value is returned.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (code != 0) {
      size += CodedOutput.computeInt32Size(1, code);
    }
    if (!label.isEmpty()) {
      size += CodedOutput.computeStringSize(2, label);
    }
    memoizedSize = size;
    return size;
  }

  @Override
  public final Object dynamicMethod(MethodKind methodKind, Object arg0, Object arg1) {
    // dispatch keyed by the method kind's ordinal
    switch (methodKind.ordinal()) {
      case 0:
        return DEFAULT_INSTANCE;
      case 1: {
        MergeVisitor mergeVisitor = (MergeVisitor) arg0;
        ProtoMessage other = (ProtoMessage) arg1;
        // For each field, the flags tell the visitor whether this message and the other one hold a
        // non-default value.
        code = mergeVisitor.visitInt(code != 0, code, other.code != 0, other.code);
        label = mergeVisitor.visitString(!label.isEmpty(), label, !other.label.isEmpty(), other.label);
        return this;
      }
      case 2: {
        CodedInput input = (CodedInput) arg0;
        ProtoExtensionRegistry extensionRegistry = (ProtoExtensionRegistry) arg1;
        boolean isDone = false;
        while (!isDone) {
          try {
            int tag = input.readTag();
            switch (tag) {
              // A tag of 0 marks the end of the input.
              case 0:
                isDone = true;
                break;
              // Tag 8 is (1 << 3) | 0, which is field 1 with the varint wire type.
              case 8: {

                code = input.readInt32();
                break;
              }
              // Tag 18 is (2 << 3) | 2, which is field 2 with the length-delimited wire type.
              case 18: {
                label = input.readString();
                break;
              }
              default:
                // Unknown fields are skipped; parsing ends when skipField returns false.
                if (!input.skipField(tag)) {
                  isDone = true;
                }
                break;
            }
          } catch (InvalidProtocolException e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // Plain I/O errors are wrapped as protocol errors and then rethrown unchecked, like
            // the case above.
            throw new RuntimeException(new InvalidProtocolException(e.getMessage()));
          }
        }
        break;
      }
      case 3: {
        return null;
      }
      case 4: {
        return new ProtoMessage();
      }
      case 5: {
        return new Builder();
      }
      case 6:
        break;
      case 7: {
        if (parser == null) {
          // Double-checked locking on the volatile field makes sure the parser is created only
          // once.
          synchronized (ProtoMessage.class) {
            if (parser == null) {
              parser = new DefaultInstanceParser<ProtoMessage>(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }

  public static final class Builder
      extends BuilderBase<ProtoMessage, Builder>
      implements ProtoMessageOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  public static final ProtoMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new ProtoMessage();
    // The shared default instance is made immutable as soon as it is created.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile MessageParser<ProtoMessage> parser;
}
