/*
 * Decodes a k25 literal from the decoder's text value after applying w84.b0 to the decoder. The
 * two-argument a always throws pm carrying the descriptor's b() value, so patching an old value
 * never succeeds. The descriptor is the JsonLiteralDescriptor singleton, named "JsonLiteral",
 * whose a() returns al4.i.a.
 */
package bili;

/**
 * Serializer for literal values; patching an existing value is not supported.
 */
public final class JsonLiteralSerializer implements hf4 {
    public static final JsonLiteralSerializer INSTANCE = new JsonLiteralSerializer();

    @Override
    public Object a(kb4 decoder, Object old) {
        k25 oldLiteral = (k25) old;
        f65.j(decoder, "decoder");
        f65.j(oldLiteral, "old");
        f65.j(decoder, "decoder");
        throw new pm(((co) a()).b());
    }

    @Override
    public Object b(kb4 decoder) {
        f65.j(decoder, "decoder");
        w84.b0(decoder);
        return new k25(decoder.m());
    }

    @Override
    public km4 a() {
        return JsonLiteralDescriptor.INSTANCE;
    }

    public static final class JsonLiteralDescriptor extends co {
        public static final JsonLiteralDescriptor INSTANCE = new JsonLiteralDescriptor();

        public JsonLiteralDescriptor() {
            super("JsonLiteral", null, 2);
        }

        @Override
        public eo4 a() {
            return al4.i.a;
        }
    }
}
