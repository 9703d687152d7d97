/*
 * Protocol-buffer lite message with a string title as field 1, an int32 type as field 2 and a
 * repeated string tag list as field 3. writeTo and getSerializedSize skip default values, so an
 * empty title or a zero type costs no bytes on the wire. dynamicMethod is the single entry point
 * through which parsing, merging, building and freezing are dispatched, chosen by the ordinal of
 * the requested kind. Builder calls copyOnWrite before each change to its instance.
 */
package bili;

import java.io.IOException;

public final class MomentTagProto extends GeneratedBase<MomentTagProto, MomentTagProto.Builder> implements MessageLite {
    public static final MomentTagProto DEFAULT_INSTANCE = new MomentTagProto();

    public int bitField0;
    public int type;
    public String title = "";
    public ProtoInternal.ProtobufList<String> tags = GeneratedBase.emptyProtobufList();
    public static volatile Parser<MomentTagProto> PARSER;

    @Override
    public void writeTo(CodedOutput codedOutput) throws IOException {
		if (!this.title.isEmpty()) {
            codedOutput.writeString(1, this.title);
        }
        int typeValue = this.type;
        if (typeValue != 0) {
			codedOutput.writeInt32(2, typeValue);
        }
        for (int i = 0; i < this.tags.size(); ++i) {
            codedOutput.writeString(3, this.tags.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        // The size is cached in memoizedSize, where -1 means not yet computed. Later calls return
        // the stored value without walking the fields again.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.title.isEmpty()) {
            // For example, title "ab" costs one tag byte, one length byte and two data bytes, 4 in
            // total.
            size = 0 + CodedOutput.computeStringSize(1, this.title);
        }
        int typeValue = this.type;
        int total = size;
        if (typeValue != 0) {
            total = size + CodedOutput.computeInt32Size(2, typeValue);
        }
        int tagsSize = 0;
        for (int i = 0; i < this.tags.size(); ++i) {
            tagsSize += CodedOutput.computeStringSizeNoTag(this.tags.get(i));
        }
        // Field 3's tag is 26, which fits in one varint byte. So each tag adds exactly one byte on
        // top of its length-prefixed content.
        size = total + tagsSize + this.tags.size() * 1;
        this.memoizedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(MethodKind method, Object arg0, Object arg1) {
        // The ordinals map as follows: 0 returns the default instance, 1 merges from another
        // message, 2 parses from a stream, 3 freezes the tag list, 4 makes a fresh message, 5
        // makes a fresh Builder, 6 falls out to return the default instance, and 7 returns the
        // lazily made parser. Any other ordinal throws.
        switch (method.ordinal()) {
            default: {
				throw new UnsupportedOperationException();
			}
            case 7: {
				// Double-checked locking on the volatile PARSER ensures only one parser is
				// created, even when threads race here.
				if (PARSER == null) {
					synchronized (MomentTagProto.class) {
						if (PARSER == null) {
							PARSER = new DefaultInstanceParser<MomentTagProto>(DEFAULT_INSTANCE);
						}
					}
				}
				return PARSER;
            }
            case 6: {
				break;
            }
            case 5: {
				return new Builder();
            }
            case 4: {
				return new MomentTagProto();
            }
            case 3: {
				((BaseProtobufList<?>) this.tags).mutable = false;
				return null;
            }
            case 2: {
				CodedInput codedInput = (CodedInput) arg0;
				ExtensionRegistry extensionRegistry = (ExtensionRegistry) arg1;
				boolean done = false;
				while (!done) {
					try {
						// A tag is the field number shifted left three bits plus the wire type. So
						// 10 is field 1 length-delimited, 16 is field 2 varint, 26 is field 3
						// length-delimited, and 0 marks end of input.
						int tag = codedInput.readTag();
						if (tag != 0) {
							if (tag == 10) {
								this.title = codedInput.readString();
								continue;
							}
							if (tag == 16) {
								this.type = codedInput.readInt32();
								continue;
							}
							if (tag == 26) {
								String value = codedInput.readString();
								// The list may be frozen or shared with the default instance, so
								// it is copied into a mutable list before the first add.
								if (!((BaseProtobufList<?>) this.tags).mutable) {
									this.tags = GeneratedBase.mutableCopy(this.tags);
								}
								((BaseProtobufList<String>) this.tags).add(value);
								continue;
							}
							// Unknown fields are skipped. Parsing stops when skipField returns
							// false, as well as at tag 0.
							if (codedInput.skipField(tag)) continue;
						}
						done = true;
						continue;
					}
					catch (InvalidProtocolException invalidProtocolException) {
						// Protocol errors become unchecked exceptions; plain I/O errors are first
						// wrapped in a protocol exception.
						throw new RuntimeException(invalidProtocolException);
					}
					catch (IOException iOException) {
						throw new RuntimeException(new InvalidProtocolException(iOException.getMessage()));
					}
				}
				break;
            }
            case 1: {
				MergeVisitor mergeVisitor = (MergeVisitor) arg0;
				MomentTagProto other = (MomentTagProto) arg1;
				this.title = mergeVisitor.visitString(!this.title.isEmpty(), this.title, !other.title.isEmpty(), other.title);
				boolean hasType = this.type != 0;
				boolean otherHasType = other.type != 0;
				this.type = mergeVisitor.visitInt(hasType, this.type, otherHasType, other.type);
				this.tags = mergeVisitor.visitList(this.tags, other.tags);
				if (mergeVisitor == Flags.INSTANCE) {
					this.bitField0 |= other.bitField0;
				}
				return this;
            }
            case 0: {
				return DEFAULT_INSTANCE;
            }
        }
        return DEFAULT_INSTANCE;
    }

    public static MomentTagProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends BuilderBase<MomentTagProto, Builder>
    implements MessageLite {

        public Builder() {
            super(MomentTagProto.getDefaultInstance());
        }

        public Builder setType(int type) {
            this.copyOnWrite();
            ((MomentTagProto)this.instance).type = type;
            return this;
        }

        public Builder addTag(String string) {
            this.copyOnWrite();
            MomentTagProto message = (MomentTagProto) this.instance;
            if (!((BaseProtobufList<?>) message.tags).mutable) {
                message.tags = GeneratedBase.mutableCopy(message.tags);
            }
            ((BaseProtobufList<String>) message.tags).add(string);
            return this;
        }

        public Builder setTitle(String string) {
            this.copyOnWrite();
            ((MomentTagProto)this.instance).title = string;
            return this;
        }
    }
}
