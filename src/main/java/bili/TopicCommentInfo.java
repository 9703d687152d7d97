/*
 * Holds a message with an optional nested TopicHeader in field 1 and an int count in field 2,
 * using the protobuf wire format. dynamicMethod dispatches on the ordinal of the requested
 * operation: it can return the default instance, merge in another message, parse from a
 * CodedInput, create an instance or a Builder, or build the parser lazily. writeTo and
 * getSerializedSize both skip a null header and a zero count, so the computed size matches what is
 * written. Builder setters call copyOnWrite before they change the wrapped instance.
 */
package bili;

import java.io.IOException;

public final class TopicCommentInfo extends GeneratedBase<TopicCommentInfo, TopicCommentInfo.Builder> implements ProtoMessage {
    /**
     * Volatile, so the double-checked locking in case 7 publishes a fully built parser to other
     * threads.
     */
    public static volatile MessageParser<TopicCommentInfo> PARSER;
    public static final TopicCommentInfo DEFAULT_INSTANCE = new TopicCommentInfo();
    public TopicHeader info_;
    public int count_;

    static {
        // The shared default instance is made immutable, so builders must copy it before they
        // write.
        DEFAULT_INSTANCE.makeImmutable();
    }

    // Cases follow the ordinal of the requested operation
    @Override
    public final Object dynamicMethod(GeneratedBase.MethodKind method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedBase.MergeVisitor visitor = (GeneratedBase.MergeVisitor) arg0;
                TopicCommentInfo other = (TopicCommentInfo) arg1;
                this.info_ = visitor.visitMessage(this.info_,
                        other.info_);
                // Zero counts as absent for the int field, so merging only takes the other count
                // when it is nonzero.
                boolean hasCount = this.count_ != 0;
                int count = this.count_;
                boolean otherHasCount = other.count_ != 0;
                this.count_ = visitor.visitInt(hasCount, count, otherHasCount, other.count_);
                return this;
            case 2:
                CodedInput input = (CodedInput) arg0;
                ExtensionLookup extensionRegistry = (ExtensionLookup) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left by 3, ORed with the wire type. 0
                        // means end of input, 10 is field 1 length-delimited, and 16 is field 2
                        // varint.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag != 10) {
                            if (tag != 16) {
                                // Unknown fields are skipped; a false result from skipField ends
                                // the parse.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                this.count_ = input.readInt();
                            }
                        } else {
                            // When a header is already set, the newly read one is merged into a
                            // copy of it, so repeated occurrences of field 1 combine instead of
                            // replacing each other.
                            TopicHeader.Builder builder = this.info_ != null ? (TopicHeader.Builder) this.info_.toBuilder() : null;
                            this.info_ = (TopicHeader) input.readMessage(TopicHeader.DEFAULT_INSTANCE.getParser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.info_);
                                this.info_ = (TopicHeader) builder.buildPartial();
                            }
                        }
                    } catch (InvalidProtocolException e) {
                        // Parse failures surface as unchecked exceptions, and IO errors are
                        // wrapped in InvalidProtocolException first.
                        throw new RuntimeException(e);
                    } catch (IOException ioException) {
                        throw new RuntimeException(new InvalidProtocolException(ioException.getMessage()));
                    }
                }
                // After parsing, control falls through to the final return of DEFAULT_INSTANCE.
                break;
            case 3:
                return null;
            case 4:
                return new TopicCommentInfo();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (TopicCommentInfo.class) {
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

    public TopicHeader getInfo() {
        // Callers never get null; an unset header reads as the default TopicHeader.
        return this.info_ == null ? TopicHeader.DEFAULT_INSTANCE : this.info_;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends GeneratedBase.BuilderBase<TopicCommentInfo, TopicCommentInfo.Builder> implements ProtoMessage {
        public Builder() {
            super(TopicCommentInfo.DEFAULT_INSTANCE);
        }

        public Builder setInfo(TopicHeader topicHeader) {
            copyOnWrite();
            // getClass() throws NullPointerException for a null header before anything is
            // assigned.
            topicHeader.getClass();
            ((TopicCommentInfo) this.instance).info_ = topicHeader;
            return this;
        }

        public Builder setCount(int count) {
            copyOnWrite();
            ((TopicCommentInfo) this.instance).count_ = count;
            return this;
        }
    }

    @Override
    public void writeTo(CodedOutput codedOutput) throws IOException {
        if (this.info_ != null) {
            codedOutput.writeMessage(1, getInfo());
        }
        if (this.count_ != 0) {
            codedOutput.writeInt(2, this.count_);
        }
    }

    @Override
    public int getSerializedSize() {
        int r = this.memoizedSize;
        // A memoizedSize of -1 means the size has not been computed yet; otherwise the cached
        // value is reused.
        if (r != -1) {
            return r;
        }
        r = 0;
        if (this.info_ != null) {
            // The total starts from the header size, or stays 0 when there is no header.
            r = CodedOutput.computeMessageSize(1, getInfo()) + 0;
        }
        if (this.count_ != 0) {
            r += CodedOutput.computeIntSize(2, this.count_);
        }
        this.memoizedSize = r;
        return r;
    }
}
