/*
 * Holds a player status record with an int status, a name, latitude and longitude doubles, and
 * five more strings, and encodes it in the protocol-buffer wire format. writeTo and
 * getSerializedSize follow one rule, skipping any field equal to its default (0, 0.0 or an empty
 * string), so both must change together when a field is added. dynamicMethod switches on the
 * MethodKind ordinal to return the shared default instance, merge another message through a
 * visitor, read fields from a CodedInput, or create instances, builders and the lazily built
 * parser.
 */
package bili;

import java.io.IOException;

public final class PlayerStatusMessage extends
        GeneratedBase<PlayerStatusMessage, PlayerStatusMessage.Builder> implements PlayerStatusMessageOrBuilder {
    /**
     * Volatile so the double-checked creation in dynamicMethod publishes a fully built parser to
     * other threads.
     */
    public static volatile MessageParser<PlayerStatusMessage> PARSER;
    /**
     * Made immutable during class initialization; it seeds every Builder and is returned by
     * several dynamicMethod branches.
     */
    public static final PlayerStatusMessage DEFAULT_INSTANCE = new PlayerStatusMessage();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Strings start empty so the isEmpty checks in writing, sizing and merging never meet null;
     * numeric fields default to 0.
     */
    public PlayerStatusMessage() {
        name_ = "";
        address_ = "";
        city_ = "";
        district_ = "";
        street_ = "";
        remark_ = "";
    }

    public int status_;
    public String name_;
    public double latitude_;
    public double longitude_;
    public String address_;
    public String city_;
    public String district_;
    public String street_;
    public String remark_;

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        if (status_ != 0) {
            output.writeInt32(1, status_);
        }
        if (!name_.isEmpty()) {
            output.writeString(2, name_);
        }
        // Doubles are written as raw IEEE-754 bits in fixed64 form. Since -0.0 != 0D is false,
        // negative zero is skipped like 0.0, while NaN is written.
        if (latitude_ != 0D) {
            output.writeFixed64(3, Double.doubleToRawLongBits(latitude_));
        }
        if (longitude_ != 0D) {
            output.writeFixed64(4, Double.doubleToRawLongBits(longitude_));
        }
        if (!address_.isEmpty()) {
            output.writeString(5, address_);
        }
        if (!city_.isEmpty()) {
            output.writeString(6, city_);
        }
        if (!district_.isEmpty()) {
            output.writeString(7, district_);
        }
        if (!street_.isEmpty()) {
            output.writeString(8, street_);
        }
        if (!remark_.isEmpty()) {
            output.writeString(9, remark_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. Once stored, the cached size is returned even if fields
        // change afterwards.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (status_ != 0) {
            size += CodedOutput.computeInt32Size(1, status_);
        }
        if (!name_.isEmpty()) {
            size += CodedOutput.computeStringSize(2, name_);
        }
        if (latitude_ != 0D) {
            // A double always takes its tag plus 8 fixed bytes, matching the fixed64 write in
            // writeTo.
            size += CodedOutput.computeDoubleSize(3, latitude_);
        }
        if (longitude_ != 0D) {
            size += CodedOutput.computeDoubleSize(4, longitude_);
        }
        if (!address_.isEmpty()) {
            size += CodedOutput.computeStringSize(5, address_);
        }
        if (!city_.isEmpty()) {
            size += CodedOutput.computeStringSize(6, city_);
        }
        if (!district_.isEmpty()) {
            size += CodedOutput.computeStringSize(7, district_);
        }
        if (!street_.isEmpty()) {
            size += CodedOutput.computeStringSize(8, street_);
        }
        if (!remark_.isEmpty()) {
            size += CodedOutput.computeStringSize(9, remark_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static final class Builder extends
            BuilderBase<PlayerStatusMessage, Builder>
            implements PlayerStatusMessageOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object dynamicMethod(
            MethodKind method,
            Object arg0, Object arg1) {
        // The branch depends on the MethodKind constant's position, so reordering those constants
        // changes what each call does.
        switch (method.ordinal()) {
            case 0: {
                return DEFAULT_INSTANCE;
            }
            case 1: {
                MergeVisitor visitor = (MergeVisitor) arg0;
                PlayerStatusMessage other = (PlayerStatusMessage) arg1;
                // For each field the visitor gets whether this and the other message differ from
                // the default, plus both values, and its result replaces this message's value.
                status_ = visitor.visitInt(
                        status_ != 0, status_,
                        other.status_ != 0, other.status_);
                name_ = visitor.visitString(
                        !name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                latitude_ = visitor.visitDouble(
                        latitude_ != 0D, latitude_,
                        other.latitude_ != 0D, other.latitude_);
                longitude_ = visitor.visitDouble(
                        longitude_ != 0D, longitude_,
                        other.longitude_ != 0D, other.longitude_);
                address_ = visitor.visitString(
                        !address_.isEmpty(), address_,
                        !other.address_.isEmpty(), other.address_);
                city_ = visitor.visitString(
                        !city_.isEmpty(), city_,
                        !other.city_.isEmpty(), other.city_);
                district_ = visitor.visitString(
                        !district_.isEmpty(), district_,
                        !other.district_.isEmpty(), other.district_);
                street_ = visitor.visitString(
                        !street_.isEmpty(), street_,
                        !other.street_.isEmpty(), other.street_);
                remark_ = visitor.visitString(
                        !remark_.isEmpty(), remark_,
                        !other.remark_.isEmpty(), other.remark_);

                return this;
            }
            case 2: {
                CodedInput input = (CodedInput) arg0;
                ExtensionRegistry extensionRegistry = (ExtensionRegistry) arg1;
                boolean done = false;
                // Reads tags until tag 0 or a skipped field signals the end. Each case tag is
                // field number × 8 plus wire type: 8 is field 1 varint, 18 is field 2
                // length-delimited, 25 and 33 are fixed64 fields 3 and 4.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0: {
                                done = true;
                                break;
                            }
                            case 8: {
                                status_ = input.readInt32();
                                break;
                            }
                            case 18: {
                                String s = input.readString();

                                name_ = s;
                                break;
                            }
                            case 25: {

                                latitude_ = Double.longBitsToDouble(input.readFixed64());
                                break;
                            }
                            case 33: {

                                longitude_ = Double.longBitsToDouble(input.readFixed64());
                                break;
                            }
                            case 42: {
                                String s = input.readString();

                                address_ = s;
                                break;
                            }
                            case 50: {
                                String s = input.readString();

                                city_ = s;
                                break;
                            }
                            case 58: {
                                String s = input.readString();

                                district_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.readString();

                                street_ = s;
                                break;
                            }
                            case 74: {
                                String s = input.readString();

                                remark_ = s;
                                break;
                            }
                            default: {
                                // Unknown tags are skipped; when skipField returns false the loop
                                // stops.
                                done = !input.skipField(tag);
                                break;
                            }
                        }
                    } catch (InvalidProtocolException e) {
                        // Parse errors are rethrown wrapped in RuntimeException, and plain
                        // IOExceptions are first turned into InvalidProtocolException with the
                        // same message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolException(e.getMessage()));
                    }
                }
                // The parsed values stay in this instance; control then reaches the final return
                // of DEFAULT_INSTANCE.
                break;
            }
            case 3: {
                return null;
            }
            case 4: {
                return new PlayerStatusMessage();
            }
            case 5: {
                return new Builder();
            }
            case 6: {
                break;
            }
            case 7: {
                // Double-checked locking: the parser is built at most once under the class lock,
                // and the unsynchronized check skips locking afterwards.
                if (PARSER == null) {
                    synchronized (PlayerStatusMessage.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default: {
                // Any ordinal above 7 is rejected.
                throw new UnsupportedOperationException();
            }
        }
        return DEFAULT_INSTANCE;
    }
}
