/*
 * A protobuf-lite message with one string field (1), one int32 field (4) and three int64 fields
 * (5, 6, 7). It uses proto3-style defaults, so an empty string or a zero counts as unset and is
 * never written. writeTo and getSerializedSize walk the same fields in the same order.
 * dynamicMethod serves the LiteMessage base by operation ordinal: default instance, merge, parse,
 * new instance, builder and a lazily created shared parser.
 */
package bili;

import java.io.IOException;

public final class ProtoMessageData extends LiteMessage<ProtoMessageData, ProtoMessageData.ProtoMessageBuilder> implements MessageView {
    public static final ProtoMessageData DEFAULT_INSTANCE;
    public static volatile MessageParser<ProtoMessageData> PARSER;
    public int intValue_;
    public long longValue1_;
    public long longValue2_;
    public long longValue3_;
    public String stringValue_ = "";

    static {
        // The shared default instance is made immutable once, in the static initializer, before
        // any builder or parser uses it.
        ProtoMessageData protoMessageData = new ProtoMessageData();
        DEFAULT_INSTANCE = protoMessageData;
        protoMessageData.makeImmutable();
    }

    @Override
    public void writeTo(MessageWriter output) throws IOException {
        if (!stringValue_.isEmpty()) {
            output.writeString(1, stringValue_);
        }
        int intValue = intValue_;
        if (intValue != 0) {
            // Only non-default fields are written. With just intValue_ = 3 the output is tag byte
            // 32 followed by varint 3, two bytes in all.
            output.writeInt32(4, intValue);
        }
        long first = longValue1_;
        if (first != 0) {
            output.writeInt64(5, first);
        }
        long second = longValue2_;
        if (second != 0) {
            output.writeInt64(6, second);
        }
        long third = longValue3_;
        if (third != 0) {
            output.writeInt64(7, third);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. After the first call the size is cached, so
        // fields must not change afterwards or the cached size goes stale.
        int cached = memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        int size = !stringValue_.isEmpty() ? MessageWriter.computeStringSize(1, stringValue_) + 0 : 0;
        int intValue = intValue_;
        if (intValue != 0) {
            size += MessageWriter.computeInt32Size(4, intValue);
        }
        long first = longValue1_;
        if (first != 0) {
            size += MessageWriter.computeInt64Size(5, first);
        }
        long second = longValue2_;
        if (second != 0) {
            size += MessageWriter.computeInt64Size(6, second);
        }
        long third = longValue3_;
        if (third != 0) {
            size += MessageWriter.computeInt64Size(7, third);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static final class ProtoMessageBuilder extends LiteMessage.MessageBuilder<ProtoMessageData, ProtoMessageBuilder> implements MessageView {
        public ProtoMessageBuilder() {
            super(ProtoMessageData.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object dynamicMethod(LiteMessage.Operation operation, Object arg0, Object arg1) {
        switch (operation.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                LiteMessage.MergeVisitor visitor = (LiteMessage.MergeVisitor) arg0;
                ProtoMessageData other = (ProtoMessageData) arg1;
                // Merge: the visitor receives each field from both messages along with whether
                // each side is non-default, and its return value becomes the field's new value.
                stringValue_ = visitor.visitString(!stringValue_.isEmpty(), stringValue_, !other.stringValue_.isEmpty(), other.stringValue_);
                int intValue = intValue_;
                boolean hasInt = intValue != 0;
                int otherInt = other.intValue_;
                intValue_ = visitor.visitInt(hasInt, intValue, otherInt != 0, otherInt);
                long first = longValue1_;
                boolean hasFirst = first != 0;
                long otherFirst = other.longValue1_;
                longValue1_ = visitor.visitLong(hasFirst, first, otherFirst != 0, otherFirst);
                long second = longValue2_;
                boolean hasSecond = second != 0;
                long otherSecond = other.longValue2_;
                longValue2_ = visitor.visitLong(hasSecond, second, otherSecond != 0, otherSecond);
                long third = longValue3_;
                boolean hasThird = third != 0;
                long otherThird = other.longValue3_;
                longValue3_ = visitor.visitLong(hasThird, third, otherThird != 0, otherThird);
                return this;
            case 2:
                MessageReader reader = (MessageReader) arg0;
                ExtensionLookup extensions = (ExtensionLookup) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Each tag is the field number shifted left 3, ORed with the wire type: 10
                        // is field 1 length-delimited, and 32, 40, 48 and 56 are fields 4 to 7 as
                        // varints. Tag 0 marks the end of input.
                        int readTag = reader.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            stringValue_ = reader.readString();
                        } else if (readTag == 32) {
                            intValue_ = reader.readInt32();
                        } else if (readTag == 40) {
                            longValue1_ = reader.readInt64();
                        } else if (readTag == 48) {
                            longValue2_ = reader.readInt64();
                        } else if (readTag == 56) {
                            longValue3_ = reader.readInt64();
                        } else if (!reader.skipField(readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // I/O errors are wrapped as InvalidProtocolException and then as
                        // RuntimeException, because dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(new InvalidProtocolException(e.getMessage()));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case 3:
                return null;
            case 4:
                return new ProtoMessageData();
            case 5:
                return new ProtoMessageBuilder();
            case 6:
                break;
            case 7:
                // The parser is created on first use with double-checked locking on the class.
                // PARSER is volatile so the published parser is fully built.
                MessageParser<ProtoMessageData> parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoMessageData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LiteMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
        // Ordinals 2 and 6 break out of the switch and return the default instance.
        return DEFAULT_INSTANCE;
    }
}
