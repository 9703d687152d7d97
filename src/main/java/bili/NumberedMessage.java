/*
 * Protocol-buffer style message with an optional nested ProtoMessage as field 1 and an int
 * sequence as field 2. dynamicMethod dispatches on the ordinal of a MethodKind to serve the shared
 * default instance, merging, stream parsing, new instances and builders, and a lazily created
 * parser. writeTo and getSerializedSize emit only fields that differ from their defaults.
 * getSerializedSize caches its result.
 */
package bili;

import java.io.IOException;

public final class NumberedMessage extends GeneratedBase<NumberedMessage, NumberedMessage.Builder> implements MessageAccessor {
    /**
     * Shared empty instance, made immutable in the static block; used as the prototype for
     * builders and the parser.
     */
    public static final NumberedMessage DEFAULT_INSTANCE;
    /**
     * Volatile so the double-checked lazy creation in dynamicMethod publishes a fully built parser
     * to other threads.
     */
    public static volatile MessageParser<NumberedMessage> PARSER;
    /**
     * Null means field 1 is absent; getProfile substitutes ProtoMessage.DEFAULT_INSTANCE so
     * readers never see null.
     */
    public ProtoMessage profile_;
    /**
     * Zero counts as unset: it is not written, and it is not treated as present when merging.
     */
    public int sequence_;

    public static final class Builder extends GeneratedBase.BuilderBase<NumberedMessage, NumberedMessage.Builder> implements MessageAccessor {
        public Builder() {
            super(NumberedMessage.DEFAULT_INSTANCE);
        }
    }

    static {
        DEFAULT_INSTANCE = new NumberedMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public ProtoMessage getProfile() {
        return this.profile_ == null ? ProtoMessage.DEFAULT_INSTANCE : this.profile_;
    }


    @Override
    public final Object dynamicMethod(GeneratedBase.MethodKind method, Object arg0, Object arg1) {
        boolean equals;
        ExtensionLookup extensionRegistry;
        // Dispatch relies on the declaration order of MethodKind constants, so reordering that
        // enum changes which branch runs.
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedBase.MergeVisitor mergeVisitor = (GeneratedBase.MergeVisitor) arg0;
                NumberedMessage numberedMessage = (NumberedMessage) arg1;
                this.profile_ = mergeVisitor.visitMessage(this.profile_, numberedMessage.profile_);
                // Presence for the int field is judged by a nonzero value, so merging a message
                // with sequence 0 leaves this value to the visitor's handling of an absent field.
                this.sequence_ = mergeVisitor.visitInt(this.sequence_ != 0, this.sequence_, numberedMessage.sequence_ != 0, numberedMessage.sequence_);
                return this;
            case 2:
                CodedInput codedInput = (CodedInput) arg0;
                extensionRegistry = (ExtensionLookup) arg1;
                equals = false;
                while (!equals) {
                    try {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int q = codedInput.readTag();
                        if (q != 0) {
                            // Tag 10 is field 1 with the length-delimited wire type ((1 << 3) |
                            // 2). A repeated occurrence is merged into the profile already held
                            // rather than replacing it.
                            if (q == 10) {
                                GeneratedBase current = this.profile_;
                                GeneratedBase.BuilderBase builder = current != null ? (ProtoMessage.Builder) current.toBuilder() : null;
                                ProtoMessage parsed = this.profile_ = codedInput.readMessage(ProtoMessage.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                                if (builder != null) {
                                    builder.mergeFrom(parsed);
                                    // Parsed values are merged over a builder of the previous
                                    // profile, so fields set only in the earlier copy survive and
                                    // fields present in both take the later value.
                                    this.profile_ = (ProtoMessage) builder.buildPartial();
                                }
                                continue;
                            }
                            // Tag 16 is field 2 with the varint wire type ((2 << 3) | 0); a later
                            // occurrence overwrites an earlier one.
                            if (q == 16) {
                                this.sequence_ = codedInput.readInt32();
                                continue;
                            }
                            // Unknown fields are skipped. skipField returning false stops parsing
                            // just like end of input.
                            if (codedInput.skipField(q)) {
                                continue;
                            }
                        }
                        equals = true;
                    } catch (InvalidProtocolException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // I/O errors are first wrapped as InvalidProtocolException so callers see
                        // a single failure shape inside the RuntimeException.
                        throw new RuntimeException(new InvalidProtocolException(e2.getMessage()));
                    }
                }
                break;
            case 3:
                return null;
            case 4:
                return new NumberedMessage();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                // Double-checked locking: the unsynchronized check avoids locking once the parser
                // exists, and the second check stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (NumberedMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedBase.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Parsing (case 2) and case 6 both end here and return the shared default instance, not
        // this object.
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        // Fields at their default value are omitted, so an empty message serializes to zero bytes.
        if (this.profile_ != null) {
            output.writeMessage(1, getProfile());
        }
        if (this.sequence_ != 0) {
            output.writeInt32(2, this.sequence_);
        }
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // -1 means the size has not been computed yet. After the first call the cached value is
        // returned even if fields change later.
        if (i != -1) {
            return i;
        }
        int r0 = 0;
        if (this.profile_ != null) {
            // Uses getProfile for consistency with writeTo; profile_ is already known to be
            // non-null here.
            r0 = 0 + CodedOutput.computeMessageSize(1, getProfile());
        }
        if (this.sequence_ != 0) {
            r0 += CodedOutput.computeInt32Size(2, this.sequence_);
        }
        this.memoizedSerializedSize = r0;
        return r0;
    }
}
