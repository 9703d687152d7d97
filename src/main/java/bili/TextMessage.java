/*
 * Protobuf-style message holding one string field, number 1, with hand-written serialization and a
 * dispatch method. The dispatch method covers the default instance, merging, parsing, construction
 * and the parser. writeTo and getSerializedSize skip the field when it is empty. dynamicMethod
 * chooses its action by the ordinal of the kind passed in.
 */
package bili;

import java.io.IOException;

public final class TextMessage extends
        GeneratedBase<TextMessage, TextMessage.Builder> implements ProtoMessageOrBuilder {
    /**
     * Shared immutable empty instance, returned by several method kinds and used to seed builders
     * and the parser.
     */
    public static final TextMessage DEFAULT_INSTANCE;
    /**
     * Created lazily under the class lock with double-checked locking; volatile makes the
     * published parser visible to other threads.
     */
    public static volatile MessageParser<TextMessage> PARSER;

    static {
        DEFAULT_INSTANCE = new TextMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public TextMessage() {
    }

    /**
     * String field number 1.
     */
    public String value = "";

    public static final class Builder extends
            GeneratedBase.BuilderBase<TextMessage, Builder>
            implements ProtoMessageOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    public void writeTo(CodedOutput codedOutput)
            throws IOException {
        // An empty string is the default and writes nothing, so an empty message serializes to
        // zero bytes.
        if (!this.value.isEmpty()) {
            codedOutput.writeString(1, value);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the cached size is returned as is, so changing value after
        // the first call leaves a stale size.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!value.isEmpty()) {
            size += CodedOutput.computeStringSize(1, value);
        }
        memoizedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            GeneratedBase.MethodKind methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 0: {
                return DEFAULT_INSTANCE;
            }
            case 1: {
                GeneratedBase.MergeVisitor visitor = (GeneratedBase.MergeVisitor) arg0;
                TextMessage other = (TextMessage) arg1;

                // The visitor receives whether each side has a non-empty value and returns the
                // merged string.
                value = visitor.visitString(!value.isEmpty(), value,
                        !other.value.isEmpty(), other.value);
                return this;
            }
            case 2: {
                CodedInput input = (CodedInput) arg0;
                ExtensionLookup extensionRegistry = (ExtensionLookup) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 marks the end of input.
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2.
                            case 10: {
                                value = input.readString();
                                break;
                            }
                            default: {
                                // Unknown fields are skipped; a false return from skipField stops
                                // parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolException e) {
                        // Parse failures surface as an unchecked RuntimeException wrapping an
                        // InvalidProtocolException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolException(
                                e.getMessage()));
                    }
                }
                break;
            }
            case 3: {
                return null;
            }
            case 4: {
                return new TextMessage();
            }
            case 5: {
                return new Builder();
            }
            case 6: {
                break;
            }
            case 7: {
                if (PARSER == null) {
                    synchronized (TextMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedBase.DefaultInstanceParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
        // Kinds 2 and 6 break out of the switch and reach here, returning the default instance.
        return DEFAULT_INSTANCE;
    }
}
