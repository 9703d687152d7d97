/*
 * Holds one player record as a protocol-buffer-style message. It has eleven fields numbered 1 to
 * 11, with field 7 a repeated int32 list. writeTo and getSerializedSize both skip fields still at
 * their default of empty or zero, and they share the cached memoizedSize. dispatch carries the
 * other generated operations, selected by MethodKind ordinal: merging, parsing from CodedInput,
 * freezing, and creating instances, builders and the parser. The shared DEFAULT_INSTANCE is frozen
 * when the class loads and is the starting point of every Builder, whose setters call copyOnWrite
 * before changing the instance they wrap.
 */
package bili;

import java.io.IOException;

public final class PlayerInfo extends GeneratedBase<PlayerInfo, PlayerInfo.Builder> implements ProtoMessageOrBuilder {
    public static volatile MessageParser<PlayerInfo> PARSER;
    public static final PlayerInfo DEFAULT_INSTANCE;
    /**
     * Combined by OR during merging, but neither written nor read from the wire in this class.
     */
    public int bitField;
    public int count;
    public String desc_ = "";
    /**
     * Starts as the shared empty list. Every append first checks isMutable and, if the list is
     * frozen, swaps in a mutable copy.
     */
    public ProtoInternal.IntegerList items = GeneratedBase.emptyIntList();
    public int level;
    public int mode;
    public String name_ = "";
    public int rank;
    public int state;
    public String tag_ = "";
    public long timestamp;
    public int type;

    @Override
    public void writeTo(CodedOutput codedOutput) throws IOException {
        // Called for its side effect of filling memoizedSize; the returned size is not used here.
        getSerializedSize();
        // Zero and empty values are not written, so a reader sees those fields as defaults.
        if (!this.name_.isEmpty()) {
            codedOutput.writeString(1, this.name_);
        }
        if (!this.desc_.isEmpty()) {
            codedOutput.writeString(2, this.desc_);
        }
        int i = this.type;
        if (i != 0) {
            codedOutput.writeInt32(3, i);
        }
        long j = this.timestamp;
        if (j != 0) {
            codedOutput.writeInt64(4, j);
        }
        int i2 = this.level;
        if (i2 != 0) {
            codedOutput.writeInt32(5, i2);
        }
        int i3 = this.count;
        if (i3 != 0) {
            codedOutput.writeInt32(6, i3);
        }
        // Items are written unpacked, one tag per element. For example, [1, 300] produces two
        // separate field-7 entries rather than a single length-prefixed block.
        for (int i4 = 0; i4 < ((IntegerArrayList) this.items).size; i4++) {
            codedOutput.writeInt32(7, ((IntegerArrayList) this.items).getInt(i4));
        }
        int i5 = this.rank;
        if (i5 != 0) {
            codedOutput.writeInt32(8, i5);
        }
        if (!this.tag_.isEmpty()) {
            codedOutput.writeString(9, this.tag_);
        }
        int i6 = this.state;
        if (i6 != 0) {
            codedOutput.writeInt32(10, i6);
        }
        int i7 = this.mode;
        if (i7 != 0) {
            codedOutput.writeInt32(11, i7);
        }
    }

    @Override
    public int getSerializedSize() {
        int i;
        // A value of -1 means the size has not been computed yet. Later calls return the cached
        // value, so the result reflects the fields as they were at the first call.
        int i2 = this.memoizedSize;
        if (i2 != -1) {
            return i2;
        }
        int i3 = 0;
        if (!this.name_.isEmpty()) {
            i = 0 + CodedOutput.computeStringSize(1, this.name_);
        } else {
            i = 0;
        }
        if (!this.desc_.isEmpty()) {
            i += CodedOutput.computeStringSize(2, this.desc_);
        }
        int i4 = this.type;
        if (i4 != 0) {
            i += CodedOutput.computeEnumSize(3, i4);
        }
        long j = this.timestamp;
        if (j != 0) {
            i += CodedOutput.computeInt64Size(4, j);
        }
        int i5 = this.level;
        if (i5 != 0) {
            i += CodedOutput.computeInt32Size(5, i5);
        }
        int i6 = this.count;
        if (i6 != 0) {
            i += CodedOutput.computeInt32Size(6, i6);
        }
        int i7 = 0;
        while (true) {
            IntegerArrayList integerList = (IntegerArrayList) this.items;
            if (i3 >= integerList.size) {
                break;
            }
            i7 += CodedOutput.computeInt32SizeNoTag(integerList.getInt(i3));
            i3++;
        }
        // Each item adds its varint length plus one tag byte, because the field-7 varint tag (56)
        // fits in one byte. For [1, 300] that is 1 + 2 + 2 = 5 bytes.
        int size = i + i7 + (((IntegerArrayList) this.items).size * 1);
        int i8 = this.rank;
        if (i8 != 0) {
            size += CodedOutput.computeInt32Size(8, i8);
        }
        if (!this.tag_.isEmpty()) {
            size += CodedOutput.computeStringSize(9, this.tag_);
        }
        int i9 = this.state;
        if (i9 != 0) {
            size += CodedOutput.computeEnumSize(10, i9);
        }
        int i10 = this.mode;
        if (i10 != 0) {
            size += CodedOutput.computeEnumSize(11, i10);
        }
        this.memoizedSize = size;
        return size;
    }

    static {
        // Frozen before any builder or parser can use it.
        PlayerInfo playerInfo = new PlayerInfo();
        DEFAULT_INSTANCE = playerInfo;
        playerInfo.makeImmutable();
    }

    @Override
    public final Object dispatch(GeneratedBase.MethodKind methodKind, Object obj, Object obj2) {
        boolean z = false;
        // Each case is one generated operation, selected by the ordinal of the kind; any other
        // ordinal throws UnsupportedOperationException.
        switch (methodKind.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                // Merge: obj is the visitor and obj2 is the other message. For each field the
                // visitor receives whether each side is non-default along with both values, and
                // its return value becomes the new field value.
                PlayerInfo playerInfo = (PlayerInfo) obj2;
                this.name_ = ((GeneratedBase.MergeVisitor) obj).visitString(!this.name_.isEmpty(), this.name_, !playerInfo.name_.isEmpty(), playerInfo.name_);
                this.desc_ = ((GeneratedBase.MergeVisitor) obj).visitString(!this.desc_.isEmpty(), this.desc_, !playerInfo.desc_.isEmpty(), playerInfo.desc_);
                int i3 = this.type;
                if (i3 != 0) {
                    z = true;
                }
                this.type = ((GeneratedBase.MergeVisitor) obj).visitInt(z, i3, playerInfo.type != 0, playerInfo.type);
                long j = this.timestamp;
                this.timestamp = ((GeneratedBase.MergeVisitor) obj).visitLong(j != 0, j, playerInfo.timestamp != 0, playerInfo.timestamp);
                this.level = ((GeneratedBase.MergeVisitor) obj).visitInt(this.level != 0, this.level, playerInfo.level != 0, playerInfo.level);
                this.count = ((GeneratedBase.MergeVisitor) obj).visitInt(this.count != 0, this.count, playerInfo.count != 0, playerInfo.count);
                this.items = ((GeneratedBase.MergeVisitor) obj).visitList(this.items, playerInfo.items);
                this.rank = ((GeneratedBase.MergeVisitor) obj).visitInt(this.rank != 0, this.rank, playerInfo.rank != 0, playerInfo.rank);
                this.tag_ = ((GeneratedBase.MergeVisitor) obj).visitString(!this.tag_.isEmpty(), this.tag_, !playerInfo.tag_.isEmpty(), playerInfo.tag_);
                this.state = ((GeneratedBase.MergeVisitor) obj).visitInt(this.state != 0, this.state, playerInfo.state != 0, playerInfo.state);
                this.mode = ((GeneratedBase.MergeVisitor) obj).visitInt(this.mode != 0, this.mode, playerInfo.mode != 0, playerInfo.mode);
                // bitField is combined only when the visitor is the shared merging visitor.
                if (obj == GeneratedBase.MergingVisitor.INSTANCE) {
                    this.bitField |= playerInfo.bitField;
                }
                return this;
            }
            case 2: {
                // Parse: reads tags until end of input, which yields tag 0, or until skipField
                // reports an end. Each tag is the field number times 8 plus the wire type; for
                // example, 10 is field 1 length-delimited and 24 is field 3 varint.
                CodedInput codedInput = (CodedInput) obj;
                ExtensionLookup extensionLookup = (ExtensionLookup) obj2;
                while (!z) {
                    try {
                        int readTag = codedInput.readTag();
                        if (readTag == 0) {
                            z = true;
                        } else {
                            if (readTag == 10) {
                                this.name_ = codedInput.readString();
                            } else if (readTag == 18) {
                                this.desc_ = codedInput.readString();
                            } else if (readTag == 24) {
                                this.type = codedInput.readInt32();
                            } else if (readTag == 32) {
                                this.timestamp = codedInput.readInt64();
                            } else if (readTag == 40) {
                                this.level = codedInput.readInt32();
                            } else if (readTag == 48) {
                                this.count = codedInput.readInt32();
                            } else {
                                // Field 7 arrives either unpacked (tag 56, one varint) or packed
                                // (tag 58 = 7 * 8 + 2, a length followed by varints), and both
                                // forms append to items.
                                if (readTag == 56) {
                                    if (!((MutableFlag) this.items).isMutable) {
                                        this.items = GeneratedBase.mutableCopy(this.items);
                                    }
                                    IntegerArrayList list = (IntegerArrayList) this.items;
                                    list.addInt(list.size, codedInput.readInt32());
                                } else if (readTag == 58) {
                                    // pushLimit confines reading to the packed block's length and
                                    // returns the earlier limit, which is restored after the loop.
                                    int pushLimit = codedInput.pushLimit(codedInput.readInt32());
                                    if (!((MutableFlag) this.items).isMutable) {
                                        // bytes left before the current limit, -1 when there is no limit
                                        int currentLimit = codedInput.currentLimit;
                                        if ((currentLimit == Integer.MAX_VALUE ? -1 : currentLimit - (codedInput.bufferPos + codedInput.totalBytesRetired)) > 0) {
                                            // The list is copied only when the block has bytes, so
                                            // an empty packed block leaves the shared frozen list
                                            // untouched.
                                            this.items = GeneratedBase.mutableCopy(this.items);
                                        }
                                    }
                                    while (true) {
                                        int currentLimit = codedInput.currentLimit;
                                        // Stops once no bytes remain before the pushed limit.
                                        if ((currentLimit == Integer.MAX_VALUE ? -1 : currentLimit - (codedInput.bufferPos + codedInput.totalBytesRetired)) <= 0) {
                                            break;
                                        }
                                        IntegerArrayList list = (IntegerArrayList) this.items;
                                        list.addInt(list.size, codedInput.readInt32());
                                    }
                                    // restore the previous limit
                                    codedInput.currentLimit = pushLimit;
                                    codedInput.recomputeBufferSizeAfterLimit();
                                } else if (readTag == 64) {
                                    this.rank = codedInput.readInt32();
                                } else if (readTag == 74) {
                                    this.tag_ = codedInput.readString();
                                } else if (readTag == 80) {
                                    this.state = codedInput.readInt32();
                                } else if (readTag == 88) {
                                    this.mode = codedInput.readInt32();
                                } else if (!codedInput.skipField(readTag)) {
                                    z = true;
                                }
                            }
                        }
                    } catch (InvalidProtocolException e) {
                        // Parse errors escape as RuntimeException; a plain IOException is first
                        // wrapped in InvalidProtocolException.
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolException(e2.getMessage()));
                    }
                }
                // After parsing into this instance, the method returns DEFAULT_INSTANCE.
                break;
            }
            // Freezes the item list, so any later append must copy it first.
            case 3:
                ((MutableFlag) this.items).isMutable = false;
                return null;
            case 4:
                return new PlayerInfo();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                // Lazily creates one parser bound to DEFAULT_INSTANCE, with double-checked locking
                // on the volatile PARSER.
                if (PARSER == null) {
                    synchronized (PlayerInfo.class) {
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

    public static PlayerInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        // Every builder starts from the shared default instance, which is why each setter calls
        // copyOnWrite before writing.
        return DEFAULT_INSTANCE.newBuilderForType();
    }

    public static final class Builder extends GeneratedBase.BuilderBase<PlayerInfo, Builder> implements ProtoMessageOrBuilder {
        public Builder() {
            super(PlayerInfo.getDefaultInstance());
        }

        public Builder setType(TypeEnum typeEnum) {
            copyOnWrite();
            PlayerInfo playerInfo = (PlayerInfo) this.instance;
            // getClass() throws NullPointerException for a null enum before the field is set. The
            // field stores the enum's value, not its ordinal.
            typeEnum.getClass();
            playerInfo.type = typeEnum.value;
            return this;
        }

        public Builder setMode(ModeEnum modeEnum) {
            copyOnWrite();
            PlayerInfo playerInfo = (PlayerInfo) this.instance;
            modeEnum.getClass();
            playerInfo.mode = modeEnum.value;
            return this;
        }

        public Builder setState(PlaySource playSource) {
            copyOnWrite();
            PlayerInfo playerInfo = (PlayerInfo) this.instance;
            playSource.getClass();
            playerInfo.state = playSource.value;
            return this;
        }

        public Builder setTimestamp(long j) {
            copyOnWrite();
            ((PlayerInfo) this.instance).timestamp = j;
            return this;
        }

        public Builder setName(String str) {
            copyOnWrite();
            PlayerInfo playerInfo = (PlayerInfo) this.instance;
            // getClass() throws NullPointerException for a null string, so the field never becomes
            // null.
            str.getClass();
            playerInfo.name_ = str;
            return this;
        }

        public Builder setCount(int i) {
            copyOnWrite();
            ((PlayerInfo) this.instance).count = i;
            return this;
        }

        /**
         * Appends at the end of the list, copying it first if it is still frozen.
         */
        public Builder addItem(int i) {
            copyOnWrite();
            PlayerInfo playerInfo = (PlayerInfo) this.instance;
            if (!((MutableFlag) playerInfo.items).isMutable) {
                playerInfo.items = GeneratedBase.mutableCopy(playerInfo.items);
            }
            IntegerArrayList list = (IntegerArrayList) playerInfo.items;
            list.addInt(list.size, i);
            return this;
        }

        public Builder setTag(String str) {
            copyOnWrite();
            PlayerInfo playerInfo = (PlayerInfo) this.instance;
            str.getClass();
            playerInfo.tag_ = str;
            return this;
        }

        public Builder setRank(int i) {
            copyOnWrite();
            ((PlayerInfo) this.instance).rank = i;
            return this;
        }

        public Builder setDesc(String str) {
            copyOnWrite();
            PlayerInfo playerInfo = (PlayerInfo) this.instance;
            str.getClass();
            playerInfo.desc_ = str;
            return this;
        }

        public Builder setLevel(int i) {
            copyOnWrite();
            ((PlayerInfo) this.instance).level = i;
            return this;
        }
    }
}
