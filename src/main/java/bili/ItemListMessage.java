/*
 * Protocol-buffer lite messages. ItemListMessage holds repeated field 1 of ItemMessage, and each
 * ItemMessage holds a string key in field 1 and a string-to-string map in field 2. Both types
 * route base-class operations through dynamicMethod, whose switch on the operation's ordinal can
 * return the default instance, merge, parse from a CodedInput, freeze, create an instance or
 * builder, or lazily build the shared parser. writeTo and getSerializedSize walk the same fields,
 * and the size is memoized, so a message should not change after its size is first computed. Each
 * default instance is frozen in a static block right after creation.
 */
package bili;

import java.io.IOException;
import java.util.Map;

public final class ItemListMessage extends GeneratedBase<ItemListMessage, ItemListMessage.ItemListBuilder> implements MessageAccessor {
    /**
     * Shared empty instance, also the prototype passed to builders and to the parser.
     */
    public static final ItemListMessage DEFAULT_INSTANCE = new ItemListMessage();
    /**
     * Created on first request in dynamicMethod case 7; volatile so the double-checked lock there
     * publishes it fully built.
     */
    public static volatile MessageParser<ItemListMessage> PARSER;
    public static ItemListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Starts as the shared empty list. Parsing swaps in a mutable copy before adding, and case 3
     * marks it immutable again.
     */
    public ProtoInternal.LiteList<ItemMessage> items;

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        for (int i = 0; i < this.items.size(); i++) {
            output.writeMessage(1, this.items.get(i));         }
       }

    @Override
    public int getSerializedSize() {
        // memoizedSize of -1 means "not yet computed". Any other value is returned directly, so
        // the result reflects the items present at the first call.
        int base = this.memoizedSize;
        if (base != -1) {
            return base;         }
        int result = 0;

        for (int i = 0; i < this.items.size(); i++) {
            // computeMessageSize counts each item's tag, length prefix and nested message bytes.
            result += CodedOutput.computeMessageSize(1, this.items.get(i));         }

        this.memoizedSize = result;
        return result;
       }

    public ItemListMessage() {
        this.items = emptyProtobufList();
       }

    public static final class ItemListBuilder extends GeneratedBase.BuilderBase<ItemListMessage, ItemListMessage.ItemListBuilder> implements MessageAccessor {
        public ItemListBuilder() {
            super(ItemListMessage.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedBase.MethodKind method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0: {
                return  DEFAULT_INSTANCE;
            }
            case 1: {
                GeneratedBase.MergeVisitor visitor = (GeneratedBase.MergeVisitor)arg0;
                ItemListMessage other = (ItemListMessage)arg1;

                // The visitor decides how the two lists combine; its result replaces this.items.
                this.items = visitor.visitList(this.items, other.items);
                return this;
            }
            case 2: {
                CodedInput input = (CodedInput)arg0;
                ExtensionLookup extensionRegistry = (ExtensionLookup)arg1;

                boolean done = false;
                // Reads tags until end of input or a tag that cannot be skipped. Tag 10 is field 1
                // with wire type 2, i.e. (1 << 3) | 2, a length-delimited item.
                while (!done) {
                    try {
                        readField:
                        {
                            MutableFlag mutableItems;
                            int tag = input.readTag();
                            int i = tag;

                            switch (i) {
                                case 0: {
                                    // readTag yields 0 at end of input, so parsing finishes
                                    // normally here.
                                    done = true;
                                    break readField;
                                }
                                case 10: {
                                    // A frozen list, such as the shared empty one, is copied
                                    // before the first add so the shared list is never modified.
                                    if (!((MutableFlag)this.items).mutable) {
                                        this.items = mutableCopy(this.items);
                                       }
                                    mutableItems = (MutableFlag)this.items;

                                    // Parses one nested ItemMessage with that type's parser and
                                    // the same extension registry. Appending it means repeated
                                    // field 1 entries accumulate in wire order.
                                    ProtoMessage item = input.readMessage(ItemMessage.DEFAULT_INSTANCE.

                                                                                              getParserForType(), extensionRegistry);

                                    mutableItems.add(item);
                                    break readField;
                                }
                                default: {
                                    // Unknown fields are skipped so messages carrying extra fields
                                    // still parse; a false result from skipField ends parsing.
                                    if (!input.skipField(i)) {
                                        done = true;
                                       }
                                    break readField;
                                }
                            }

                        }    } catch (InvalidProtocolException e) {
                        // Protocol errors are rethrown unchecked. Plain I/O errors are first
                        // wrapped in InvalidProtocolException, so callers see the same cause type
                        // in both cases.
                        throw new RuntimeException(e);
                    } catch (IOException x) {
                        throw new RuntimeException((new InvalidProtocolException(x.getMessage())));
                    }
                }
                break;
            }
            case 3: {
                ((MutableFlag)this.items).mutable = false;
                return null;
            }
            case 4: {
                return  new ItemListMessage();
            }
            case 5: {
                return  new ItemListBuilder();
            }
            case 6: {
                break;
            }
            case 7: {
                // Reading PARSER into a local once avoids a second volatile read when it is
                // already set. The lock ensures only one thread constructs the parser.
                MessageParser<ItemListMessage> p = PARSER;
                if (p == null) {
                    synchronized (ItemListMessage.class) {
                        if ((p = PARSER) == null) {
                            PARSER = p = new GeneratedBase.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                           }
                       }
                   }
                return p;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
        return  DEFAULT_INSTANCE;
       }

    static {
        // Freezes the shared default so it can be handed out without parsing or merging altering
        // it.
        DEFAULT_INSTANCE.makeImmutable();
       }

    public static final class ItemMessage extends GeneratedBase<ItemMessage, ItemMessage.ItemBuilder2> implements MessageAccessor {
        public static final ItemMessage DEFAULT_INSTANCE = new ItemMessage();
        public static volatile MessageParser<ItemMessage> PARSER;
        public static ItemMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        /**
         * Field 1; an empty string counts as unset and is left off the wire.
         */
        public String key;
        /**
         * Field 2. Each entry is encoded as its own length-delimited field 2 record holding key
         * and value.
         */
        public LiteMapField<String, String> attributes;
        /**
         * Only touched by merge, where the other message's bits are OR-ed in.
         */
        public int bitField;

        @Override
        public void writeTo(CodedOutput output) throws IOException {
            // Skipping an empty key matches the value a parse without field 1 leaves, so an empty
            // key round-trips unchanged.
            if (! this.key.isEmpty()) {
                output.writeString(1, this.key);
               }
            // Each map entry is written through the shared codec in MapDefaults as one field 2
            // entry.
            for (Map.Entry<String, String> entry : this.attributes.entrySet()) {
                ((MapFieldCodec)MapDefaults.metadata).

                    writeEntry(output, 2, entry.getKey(), entry.getValue());
               }
           }

        @Override
        public int getSerializedSize() {
            int base = this.memoizedSize;
            if (base != -1) {
                return base;         }
            int result = 0;

            // Must mirror writeTo exactly: the same empty-key test and the same per-entry codec,
            // or the memoized size would disagree with the bytes written.
            if (! this.key.isEmpty()) {
                result += CodedOutput.computeStringSize(1, this.key);     }

            for (Map.Entry<String, String> entry : this.attributes.entrySet()) {
                result += (( MapFieldCodec)
                    MapDefaults.metadata).computeEntrySize(2, entry

                                                                  .getKey(), entry.getValue());
               }

            this.memoizedSize = result;
            return result;
           }

        public ItemMessage() {
            this.key = "";
            this.attributes = LiteMapField.emptyMapField();
           }

        public static final class MapDefaults {
            /**
             * Entry codec with string key and string value, both defaulting to empty strings.
             */
            public static final MapFieldCodec<String, String> metadata = new MapFieldCodec(FieldTypes.Type.STRING, "", FieldTypes.Type.STRING, "");
        }

        public static final class ItemBuilder2 extends GeneratedBase.BuilderBase<ItemMessage, ItemMessage.ItemBuilder2> implements MessageAccessor {
            public ItemBuilder2() {
                super(ItemMessage.getDefaultInstance());
            }
        }

        @Override
        public final Object dynamicMethod(GeneratedBase.MethodKind method, Object arg0, Object arg1) {
            switch (method.ordinal()) {
                case 0: {
                    return  DEFAULT_INSTANCE;
                }
                case 1: {
                    GeneratedBase.MergeVisitor visitor = (GeneratedBase.MergeVisitor)arg0;
                    ItemMessage other = (ItemMessage)arg1;

                    // Each side's key counts as present only when non-empty, and the visitor
                    // chooses the resulting key from those flags.
                    this.key = visitor.visitString(! this.key
                        .isEmpty(), this.key, ! other.key

                                                                       .isEmpty(), other

                                                                                       .key);
                    this.attributes = visitor.visitMap(this.attributes, other.attributes);

                    // The bit field is combined only for the visitor that is Flags.INSTANCE; other
                    // visitors leave it unchanged.
                    if (visitor == GeneratedBase.Flags.INSTANCE) {
                        this.bitField |= other.bitField;
                       }
                    return this;
                }
                case 2: {
                    CodedInput input = (CodedInput)arg0;
                    ExtensionLookup extensionRegistry = (ExtensionLookup)arg1;

                    boolean done = false;
                    while (!done) {
                        try {
                            readField:
                            {
                                int tag = input.readTag();
                                int i = tag;

                                switch (i) {
                                    case 0: {
                                        done = true;
                                        break readField;
                                    }
                                    // Tag 10 is field 1 as length-delimited data; a later
                                    // occurrence overwrites an earlier key.
                                    case 10: {
                                        String s = input.readString();

                                        this.key = s;
                                        break readField;
                                    }
                                    // Tag 18 is field 2, (2 << 3) | 2. A frozen map is copied
                                    // first, then parseEntry reads one key/value entry into it.
                                    case 18: {
                                        if (!this.attributes.mutable) {
                                            this.attributes = this.attributes.mutableCopy();
                                           }
                                        MapDefaults.metadata.
                                            parseEntry(this.attributes, input, extensionRegistry);
                                        break readField;
                                    }
                                    default: {
                                        if (!input.skipField(i)) {
                                            done = true;
                                           }
                                        break readField;
                                    }
                                }

                            }    } catch (InvalidProtocolException e) {
                            throw new RuntimeException(e);
                        } catch (IOException x) {
                            throw new RuntimeException((new InvalidProtocolException(x.getMessage())));
                        }
                    }
                    break;
                }
                case 3: {
                    // Only the map carries a mutability flag; the key string needs none.
                    this.attributes.mutable = false;
                    return null;
                }
                case 4: {
                    return  new ItemMessage();
                }
                case 5: {
                    return  new ItemBuilder2();
                }
                case 6: {
                    break;
                }
                case 7: {
                    MessageParser<ItemMessage> p = PARSER;
                    if (p == null) {
                        synchronized (ItemMessage.class) {
                            if ((p = PARSER) == null) {
                                PARSER = p = new GeneratedBase.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                               }
                           }
                       }
                    return p;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
            return  DEFAULT_INSTANCE;
           }

        static {
            DEFAULT_INSTANCE.makeImmutable();
           }
       }
}
