/*
 * Protobuf-lite style message holding one optional nested ProtoMessage as field 1. Serialization
 * writes the field only when the payload is non-null, and getSerializedSize caches its result in
 * memoizedSerializedSize. dynamicMethod switches on the kind's ordinal to supply the default
 * instance, merge, parse from a CodedInput, create instances and builders, and hand out a parser
 * that it builds on first use. The shared DEFAULT_INSTANCE is built and made immutable in the
 * static initializer, before any of these calls can reach it.
 */
package bili;

import java.io.IOException;

public final class ContainerMessage extends GeneratedBase<ContainerMessage, ContainerMessage.Builder> implements MessageLite {
    /**
     * Volatile so that the double-checked creation in dynamicMethod publishes a fully built parser
     * to other threads.
     */
    public static volatile MessageParser<ContainerMessage> PARSER;
    public static final ContainerMessage DEFAULT_INSTANCE;
    public ProtoMessage payload_;

    @Override
    public void writeTo(CodedOutput codedOutput) throws IOException {
        // An unset payload writes nothing, so an empty message serializes to zero bytes.
        ProtoMessage protoMessage = this.payload_;
        if (protoMessage != null) {
            codedOutput.writeMessage(1, protoMessage);
        }
    }

    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        // -1 marks a size not yet computed; any other value is returned from the cache without
        // recomputing.
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        ProtoMessage protoMessage = this.payload_;
        if (protoMessage != null) {
            int tagSize = CodedOutput.computeTagSize(1);
            int messageSize = protoMessage.getSerializedSize();
            // Tag, varint length prefix and body: a 5-byte payload gives 1 + 1 + 5 = 7 bytes.
            size = 0 + (tagSize + (CodedOutput.computeUInt32SizeNoTag(messageSize) + messageSize));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedBase.MethodKind methodKind, Object obj, Object obj2) {
        switch (methodKind.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedBase.MergeVisitor mergeVisitor = (GeneratedBase.MergeVisitor) obj;
                ContainerMessage other = (ContainerMessage) obj2;
                // The visitor receives both payloads and decides the combined value, including
                // when either one is null.
                this.payload_ = mergeVisitor.visitMessage(this.payload_, other.payload_);
                return this;
            }
            case 2: {
                CodedInput codedInput = (CodedInput) obj;
                ExtensionRegistry extensionRegistry = (ExtensionRegistry) obj2;
                boolean done = false;
                // Reads tags until end of input (tag 0) or until skipField returns false.
                while (!done) {
                    try {
                        int tag = codedInput.readTag();
                        if (tag != 0) {
                            // field 1, length-delimited: the nested payload message
                            if (tag == 10) {
                                ProtoMessage current = this.payload_;
                                GeneratedBase.BuilderBase builder;
                                // When field 1 occurs more than once, each new message is merged
                                // onto a builder of the earlier one rather than replacing it.
                                if (current != null) {
                                    builder = (ProtoMessage.Builder) current.toBuilder();
                                } else {
                                    builder = null;
                                }
                                ProtoMessage message = this.payload_ = codedInput.readMessage(
                                        ProtoMessage.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                if (builder != null) {
                                    builder.mergeFrom(message);
                                    this.payload_ = (ProtoMessage) builder.buildPartial();
                                }
                                continue;
                            }
                            if (codedInput.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidMessageException e) {
                        // Parse failures surface as unchecked exceptions; I/O errors are first
                        // wrapped in InvalidMessageException, so the cause is the same exception
                        // type in both cases.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidMessageException(e.getMessage()));
                    }
                }
                break;
            }
            case 3:
                return null;
            case 4:
                return new ContainerMessage();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                // Double-checked locking: the lock is taken only while PARSER is still null, and
                // the second check stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (ContainerMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedBase.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedBase.BuilderBase<ContainerMessage, ContainerMessage.Builder> implements MessageLite {
        public Builder() {
            super(ContainerMessage.DEFAULT_INSTANCE);
        }
    }

    static {
        // Made immutable at once, since this one instance is handed to every Builder and to the
        // parser.
        ContainerMessage containerMessage = new ContainerMessage();
        DEFAULT_INSTANCE = containerMessage;
        containerMessage.makeImmutable();
    }
}
