/*
 * Holds a protocol-buffer message with seven fields (three strings, an int32, a repeated
 * PayloadItem list, an int64 and a uint32) and encodes, sizes, merges and parses it. writeTo and
 * getSerializedSize walk the fields in the same order and skip any scalar left at its default
 * (empty string or zero), so the byte count matches what is written. dynamicMethod picks an
 * operation by the ordinal of the MethodKind it is given. The static default instance is frozen at
 * class load and is the seed for the lazily built parser.
 */
package bili;

import java.io.IOException;

public final class ConfigPayload
	extends GeneratedBase<ConfigPayload, ConfigPayload.Builder>
	implements MessageLiteOrBuilder {
	/**
	 * Changed in the shown code only by merging, where the other message's bits are OR-ed in when
	 * the visitor is MergeFromVisitor.INSTANCE.
	 */
	public int bitField;

	/**
	 * string name = 1;
	 */
	public String name_ = "";

	/**
	 * string title = 2;
	 */
	public String title_ = "";

	/**
	 * int32 priority = 3;
	 */
	public int priority_;
	/**
	 * repeated items = 4;
	 */
	public ProtoInternal.ProtobufList<PayloadItem> items_ =
		GeneratedBase.emptyProtobufList();

	/**
	 * int64 timestamp = 5;
	 */
	public long timestamp_;

	/**
	 * uint32 version = 6;
	 */
	public int version_;

	/**
	 * string tag = 7;
	 */
	public String tag_ = "";

	public ConfigPayload() {
	}

	/**
	 * Fields go out in field-number order, and each list element is written as its own field-4
	 * entry.
	 */
	@Override
	public void writeTo(CodedOutput output)
		throws IOException {
		if (!name_.isEmpty()) {
			output.writeString(1, name_);
		}
		if (!title_.isEmpty()) {
			output.writeString(2, title_);
		}
		if (priority_ != 0) {
			output.writeInt32(3, priority_);
		}
		for (int i = 0; i < items_.size(); i++) {
			output.writeMessage(4, items_.get(i));
		}
		if (timestamp_ != 0L) {
			output.writeInt64(5, timestamp_);
		}
		if (version_ != 0) {
			output.writeUInt32(6, version_);
		}
		if (!tag_.isEmpty()) {
			output.writeString(7, tag_);
		}
	}

	@Override
	public int getSerializedSize() {
		// A value of -1 means the size is not computed yet, and the total is cached below. The
		// cache is not reset when a field changes.
		int size = memoizedSize;
		if (size != -1) return size;

		size = 0;
		if (!name_.isEmpty()) {
			size += CodedOutput.computeStringSize(1, name_);
		}
		if (!title_.isEmpty()) {
			size += CodedOutput.computeStringSize(2, title_);
		}
		if (priority_ != 0) {
			size += CodedOutput.computeInt32Size(3, priority_);
		}
		for (int i = 0; i < items_.size(); i++) {
			size += CodedOutput.computeMessageSize(4, items_.get(i));
		}
		if (timestamp_ != 0L) {
			size += CodedOutput.computeInt64Size(5, timestamp_);
		}
		if (version_ != 0) {
			size += CodedOutput.computeUInt32Size(6, version_);
		}
		if (!tag_.isEmpty()) {
			size += CodedOutput.computeStringSize(7, tag_);
		}
		memoizedSize = size;
		return size;
	}

	@SuppressWarnings({ "unchecked", "fallthrough" })
	@Override
	public final Object dynamicMethod(
		GeneratedBase.MethodKind method,
		Object arg0,
		Object arg1) {
		// Dispatches on the ordinal of the requested method kind.
		switch (method.ordinal()) {
			case 4: {
				return new ConfigPayload();
			}
			case 0: {
				return DEFAULT_INSTANCE;
			}
			// Freezes the list, so a later parse must copy it before it can add to it.
			case 3: {
				((BaseProtobufList) items_).modifiable = false;
				return null;
			}
			case 5: {
				return new ConfigPayload.Builder();
			}
			case 1: {
				// Each visit call gets both values and whether each is set (non-empty or
				// non-zero), so the visitor decides which one is kept.
				GeneratedBase.MergeVisitor visitor = (GeneratedBase.MergeVisitor) arg0;
				ConfigPayload other = (ConfigPayload) arg1;
				name_ = visitor.visitString(!name_.isEmpty(), name_,
					!other.name_.isEmpty(), other.name_
				);
				title_ = visitor.visitString(!title_.isEmpty(), title_,
					!other.title_.isEmpty(), other.title_
				);
				priority_ = visitor.visitInt(priority_ != 0, priority_,
					other.priority_ != 0, other.priority_
				);
				// Lists carry no set flag, so the visitor gets both lists as they are.
				items_ = visitor.visitList(items_, other.items_);
				timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
					other.timestamp_ != 0L, other.timestamp_
				);
				version_ = visitor.visitInt(version_ != 0, version_,
					other.version_ != 0, other.version_
				);
				tag_ = visitor.visitString(!tag_.isEmpty(), tag_,
					!other.tag_.isEmpty(), other.tag_
				);
				if (visitor == GeneratedBase.MergeFromVisitor.INSTANCE) {
					bitField |= other.bitField;
				}
				return this;
			}
			case 2: {
				CodedInput input = (CodedInput) arg0;
				ExtensionRegistry registry = (ExtensionRegistry) arg1;
				boolean done = false;
				while (!done) {
					try {
						int tag = input.readTag();
						// A zero tag means the input has run out.
						if (tag == 0) {
							done = true;
						} else {
							switch (tag) {
								// Each case label is (field number << 3) | wire type, so field 1
								// as length-delimited gives (1 << 3) | 2 = 10, and field 3 as
								// varint gives 24.
								case 10: {
									String name = input.readString();
									name_ = name;
									break;
								}
								case 18: {
									String title = input.readString();
									title_ = title;
									break;
								}
								case 24: {
									priority_ = input.readInt32();
									break;
								}
								case 34: {
									// Copies a frozen list, such as the shared empty one, before
									// the first add, so that list is never changed.
									if (!((BaseProtobufList) items_).modifiable) {
										items_ = GeneratedBase.mutableCopy(items_);
									}
									((BaseProtobufList) items_).add(
										input.readMessage(
											PayloadItem.DEFAULT_INSTANCE.getParserForType(), registry
										)
									);
									break;
								}
								case 40: {
									timestamp_ = input.readInt64();
									break;
								}
								case 48: {
									version_ = input.readInt32();
									break;
								}
								case 58: {
									String tag2 = input.readString();
									tag_ = tag2;
									break;
								}
								default: {
									// Unknown fields are skipped, and parsing stops if skipField
									// returns false.
									if (!input.skipField(tag)) {
										done = true;
									}
									break;
								}
							}
						}
					} catch (InvalidProtocolException e) {
						throw new RuntimeException(e);
					} catch (IOException e) {
						throw new RuntimeException(
							new InvalidProtocolException(
								e.getMessage()
							)
						);
					}
				}
			}
			// A finished parse falls through to this case and returns the default instance.
			case 6: {
				return DEFAULT_INSTANCE;
			}
			case 7: {
				// Double-checked locking on the class; since PARSER is volatile, other threads see
				// a fully built parser.
				if (PARSER == null) {
					synchronized (ConfigPayload.class) {
						if (PARSER == null) {
							PARSER = new GeneratedBase.DefaultInstanceParser<>(
								DEFAULT_INSTANCE
							);
						}
					}
				}
				return PARSER;
			}
		}
		throw new UnsupportedOperationException();
	}

	public static final ConfigPayload DEFAULT_INSTANCE;

	static {
		ConfigPayload defaultInstance = new ConfigPayload();
		DEFAULT_INSTANCE = defaultInstance;
		// It becomes immutable before any caller can reach it through getDefaultInstance.
		defaultInstance.makeImmutable();
	}

	public static ConfigPayload getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static volatile MessageParser<ConfigPayload> PARSER;

	/**
	 * Starts from the default instance, so an unchanged builder stands for an all-default message.
	 */
	public static final class Builder
		extends GeneratedBase.BuilderBase<ConfigPayload, ConfigPayload.Builder>
		implements MessageLiteOrBuilder {
		public Builder() {
			super(ConfigPayload.getDefaultInstance());
		}
	}
}
