/*
 * Protocol-buffer-style message with one optional nested message in field 1, which writeTo and
 * getSerializedSize emit and size only when it is set. dynamicMethod dispatches by the ordinal of
 * a MethodKind: it can return the shared default instance, merge, parse from a CodedInput, create
 * instances or builders, or supply the lazily built parser. The static default instance is made
 * immutable once the class loads.
 */
package bili;

import java.io.IOException;

public final class SingleMessageProto extends GeneratedBase<SingleMessageProto, SingleMessageProto.Builder> implements MessageView {
    /**
     * Volatile so that the double-checked creation in dynamicMethod publishes a fully built parser
     * to other threads.
     */
    public static volatile MessageParser<SingleMessageProto> PARSER = null;
    public static final SingleMessageProto DEFAULT_INSTANCE = new SingleMessageProto();
    public ProtoMessage innerMessage;

    public static final class Builder extends GeneratedBase.BuilderBase<SingleMessageProto, Builder> implements MessageView {
        public Builder() {
            super(SingleMessageProto.DEFAULT_INSTANCE);
        }
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        if (this.innerMessage != null) {
            output.writeMessage(1, this.innerMessage);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedBase.MethodKind method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedBase.MergeVisitor mv = (GeneratedBase.MergeVisitor) arg0;
                SingleMessageProto other = (SingleMessageProto) arg1;
                this.innerMessage = mv.visitMessage(this.innerMessage, other.innerMessage);
                return this;
            }
            case 2: {
                CodedInput input = (CodedInput) arg0;
                ExtensionTable extension = (ExtensionTable) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // A tag of 0 means the input is exhausted, and a false from skipField also
                        // ends the loop.
                        if (tag != 0) {
                            // tag 10: field 1, length-delimited
                            if (tag == 10) {
                                ProtoMessage current = this.innerMessage;
                                // When field 1 appears more than once, the new copy is merged onto
                                // the one already held rather than replacing it, as protobuf does
                                // for embedded messages.
                                ProtoMessage.Builder builder = current != null ? (ProtoMessage.Builder) current.toBuilder() : null;
                                this.innerMessage = input.readMessage(ProtoMessage.DEFAULT_INSTANCE.getParser(), extension);
                                if (builder != null) {
                                    builder.mergeFrom(this.innerMessage);
                                    this.innerMessage = (ProtoMessage) builder.buildPartial();
                                }
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolException e) {
                        // Parse failures surface as unchecked exceptions, with plain IOExceptions
                        // first wrapped in InvalidProtocolException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolException(e.getMessage()));
                    }
                }
                break;
            }
            case 3:
                return null;
            case 4:
                return new SingleMessageProto();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (SingleMessageProto.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedBase.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Cases 2 and 6 fall through to here.
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSize;
        // -1 marks a size not yet computed; after the first call the cached value is reused, so
        // the message must not change once it has been sized.
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (this.innerMessage != null) {
            int w = this.innerMessage.getSerializedSize();
            // Under the protobuf wire format, field 1's tag takes one byte, so a 5-byte inner
            // message gives 1 + 1 + 5 = 7.
            size2 = 0 + (CodedOutput.computeTagSize(1) + w + CodedOutput.computeVarintSize(w));
        }
        this.memoizedSize = size2;
        return size2;
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }
}
