/*
 * Defines a lite protocol-buffer message with a string name as field 1, an int32 count as field 2
 * and repeated ItemMessage entries as field 3. writeTo and getSerializedSize both skip fields
 * still at their default, so an empty name or zero count is neither written nor counted.
 * Everything else the generated base needs, such as the default instance, merging, parsing,
 * freezing, new instances, builders and the shared parser, is served by dynamicMethod, chosen by
 * the ordinal of the requested kind. DEFAULT_INSTANCE is built and made immutable in the static
 * block.
 */
package bili;

import java.io.IOException;

public final class ItemListMessage2 extends GeneratedBase<ItemListMessage2, ItemListMessage2.Builder>
        implements  MessageLite  {

    /**
     * Combined by OR only on the merge path; the serialisation code here neither writes nor reads
     * it.
     */
    public int bitField;
    // field 2
    public int count;
    // field 1
    public String name = "";
    // field 3
    public ProtoInternal.ProtobufList<ItemMessage> items = GeneratedBase.emptyProtobufList();

    @Override
    public void writeTo(CodedOutput output)
            throws IOException {
        if (!name.isEmpty()) {
            output.writeString(1, name);
        }
        if (count != 0) {
            output.writeInt32(2, count);
        }
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(3, items.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; the first call stores the total and later calls return
        // it directly, so the fields must not change after it is measured.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!name.isEmpty()) {
            size += CodedOutput
                    .computeStringSize(1, name);
        }
        if (count != 0) {
            size += CodedOutput
                    .computeInt32Size(2, count);
        }
        for (int i = 0; i < items.size(); i++) {
            size += CodedOutput
                    .computeMessageSize(3, items.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static final class Builder extends
            GeneratedBase.BuilderBase<
                    ItemListMessage2, Builder> implements
            MessageLite {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    public static final ItemListMessage2 DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ItemListMessage2();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ItemListMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static volatile MessageParser<ItemListMessage2> PARSER;

    // Dispatches by the ordinal of the requested method kind.
    @Override
    public final Object dynamicMethod(
            GeneratedBase.MethodKind method,
            Object arg0, Object arg1) {
        // Ordinals 0 and 6 return DEFAULT_INSTANCE, 1 visits another message, 2 parses, 3 freezes
        // the item list, 4 and 5 create an instance and a builder, 7 returns the parser; any other
        // ordinal throws UnsupportedOperationException.
        switch (method.ordinal()) {
            case 0: {
                return DEFAULT_INSTANCE;
            }
            case 1: {
                GeneratedBase.Visitor visitor = (GeneratedBase.Visitor) arg0;
                ItemListMessage2 other = (ItemListMessage2) arg1;
                // Each visit call gets presence flags (non-empty, non-zero) for both sides so the
                // visitor can pick which value to keep.
                name = visitor.visitString(
                        !name.isEmpty(), name,
                        !other.name.isEmpty(), other.name);
                count = visitor.visitInt(
                        count != 0, count,
                        other.count != 0, other.count);
                items= visitor.visitList(items, other.items);
                if (visitor == GeneratedBase.MergeVisitor.INSTANCE) {
                    bitField |= other.bitField;
                }
                return this;
            }
            case 2: {
                CodedInput input = (CodedInput) arg0;
                ExtensionRegistry extensionRegistry = (ExtensionRegistry) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left three bits plus the wire type: 10
                        // is field 1 length-delimited, 16 is field 2 varint, 26 is field 3
                        // length-delimited, and 0 means end of input.
                        final int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped; skipField returning false ends the
                                // loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.readString();

                                name = s;
                                break;
                            }
                            case 16: {

                                count = input.readInt32();
                                break;
                            }
                            case 26: {
                                // items may be the shared empty list or a frozen one, so a mutable
                                // copy is made before the first add.
                                if (!((MutableFlag) items).isMutable) {
                                    items =
                                            GeneratedBase.mutableCopy(items);
                                }
                                ((MutableFlag) items).add(
                                        input.readMessage(ItemMessage.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            }
                        }
                    } catch (InvalidProtocolException e) {
                        // Parse errors surface as unchecked exceptions; plain I/O failures are
                        // first wrapped as InvalidProtocolException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolException(e.getMessage()));
                    }
                }
                // Parsed values are stored on this instance; the default instance is what gets
                // returned.
                return DEFAULT_INSTANCE;
            }
            case 3: {
                ((MutableFlag) items).isMutable = false;
                return null;
            }
            case 4: {
                return new ItemListMessage2();
            }
            case 5: {
                return new Builder();
            }
            case 6: {
                return DEFAULT_INSTANCE;
            }
            case 7: {
                // Double-checked locking on the class with a volatile field creates the parser at
                // most once across threads.
                if (PARSER == null) {
                    synchronized (ItemListMessage2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedBase.DefaultInstanceParser<ItemListMessage2>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

}
