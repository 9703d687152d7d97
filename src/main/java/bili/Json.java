/*
 * Decodes JSON text into typed values, using a JsonConfiguration and a serializers module made by
 * combining the given context with the built-in modules. The mask constructors work as
 * default-argument helpers: each set bit replaces the matching argument with a default before
 * delegating. Every path ends in the two-argument constructor. SHARED holds one prebuilt instance.
 */
package bili;

/**
 * Entry point for decoding JSON text with a given configuration.
 */
public final class Json extends StringFormat {
    public static final Companion COMPANION_INSTANCE = new Companion();

    public static final Json SHARED;

    /**
     * Set only in the two-argument constructor, which every other constructor reaches through
     * delegation.
     */
    public final JsonConfiguration configuration;

    static {
        new Json(false, false, null, false, null, false, null, 126);
        new Json(new JsonConfiguration(false, false, true, false, null, true, null, null, 219), null, 2);
        new Json(new JsonConfiguration(false, false, false, true, null, true, null, null, 215), null, 2);
        // Mask 2 sets only bit 2, so this instance keeps the configuration given here and uses
        // NoOpSerializersModule.INSTANCE instead of the null context.
        SHARED = new Json(new JsonConfiguration(false, false, false, false, null, true, null, null, 221), null, 2);
    }

    /**
     * Decodes one value starting from an object node. If any input is left after that value, it
     * throws IllegalStateException with the reader's text in the message instead of returning a
     * partial result.
     */
    public <T> T decodeFromString(ValueType<T> deserializer, String string) {
        JsonStringReader stringReader = new JsonStringReader(string);
        T result = (T) (new StreamDecoder(this, NodeKind.OBJ, stringReader))
                .decode(deserializer);
        // token 12 marks the end of the input
        if (stringReader.tokenClass != 12) {
            String message = "Reader has not consumed the whole input: " + stringReader;
            throw new IllegalStateException(message.toString());
        } else {
            return result;
        }
    }

    public Json(JsonConfiguration configuration, RequestFactory3 context) {
        // The module passed up is the given context combined with BuiltinModules.get(), so
        // built-in serializers are always included.
        super(SerialModules.combine(context, BuiltinModules.get()));
        this.configuration = configuration;
    }

    public Json(JsonConfiguration configuration, RequestFactory3 context, int mask) {
        // Bit 1 swaps in the default configuration and bit 2 swaps in the no-op module. With mask
        // 3, both arguments are ignored.
        this((mask & 1) != 0 ? JsonConfiguration.Companion.getDefault() : configuration, (mask & 2) != 0 ? NoOpSerializersModule.INSTANCE : context);
    }

    public Json(boolean allowStructuredMapKeys,
                boolean prettyPrint,
                String indent,
                boolean useArrayPolymorphism,
                UpdateMode updateMode,
                boolean allowSpecialFloatingPointValues,
                RequestFactory3 context) {
        // The arguments go to JsonConfiguration in a different order from this constructor's
        // parameters, with fixed true, null and 64 in the other slots, so keep the order when
        // editing.
        this(new JsonConfiguration(allowSpecialFloatingPointValues, useArrayPolymorphism, allowStructuredMapKeys, prettyPrint, indent, true, null, updateMode, 64), context);
    }

    public Json(boolean allowStructuredMapKeys,
                boolean prettyPrint,
                String indent,
                boolean useArrayPolymorphism,
                UpdateMode updateMode,
                boolean allowSpecialFloatingPointValues,
                RequestFactory3 context,
                int mask) {
        // Mask bits 1, 2, 4, 8, 0x10, 0x20 and 0x40 replace the seven arguments in order. For
        // example, mask 126 (0x7E) sets every bit except 1, so only allowStructuredMapKeys comes
        // from the caller.
        this(
                (mask & 1) != 0 ? false : allowStructuredMapKeys,
                (mask & 2) != 0 ? false : prettyPrint,
                (mask & 4) != 0 ? "    " : indent,
                (mask & 8) != 0 ? true : useArrayPolymorphism,
                (mask & 0x10) != 0 ? UpdateMode.OVERWRITE : updateMode,
                (mask & 0x20) != 0 ? true : allowSpecialFloatingPointValues,
                (mask & 0x40) != 0 ? NoOpSerializersModule.INSTANCE : context);
    }

    public static final class Companion {
    }
}
