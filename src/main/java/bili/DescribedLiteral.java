/*
 * Node that holds a literal value and its string form. toString prints a string literal quoted,
 * escaping characters through EscapeTable, and prints any other literal raw. Equality and hashing
 * use only isString and content, never body, so two bodies with equal toString output and the same
 * kind compare equal.
 */
package bili;

public final class DescribedLiteral extends DescribedNode {

    public final Object body;

    public final boolean isString;
    public final String content;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The other object must have the same class as this one, compared through ProviderHolder
        // proxies.
        if (!(o != null && Preconditions.isEqual(ProviderHolder.createProxy(DescribedLiteral.class), ProviderHolder.createProxy(o.getClass())))) return false;
        DescribedLiteral describedLiteral = (DescribedLiteral) o;
        if (isString != describedLiteral.isString) return false;
        return Preconditions.isEqual(content, describedLiteral.content);

    }

    @Override
    public int hashCode() {
        // content always comes from body.toString() in the constructor.
        return Boolean.valueOf(isString).hashCode() * 31 + content.hashCode();
    }

    @Override
    public String toString() {
        String result;
        if (isString) {
            StringBuilder builder =  new StringBuilder();
            String value =  content;
            String[] escapes = EscapeTable.table;
            Preconditions.checkParameter(builder, "$this$printQuoted");
            Preconditions.checkParameter(value, "value");
            builder.append('\"');
            int start = 0;
            int index = 0;
            int length = value.length();

            // Unescaped characters are copied in runs. When a character below the table length has
            // an entry, the pending run is flushed, the escape is appended, and the next run
            // starts after that character. For "a\nb" with an entry for '\n', the output is quote,
            // a, the escape, b, quote.
            while(index < length) {
                char ch = value.charAt(index);
                String[] table = EscapeTable.table;
                if (ch < table.length) {
                    String escape = table[ch];
                    if (escape != null) {
                        builder.append(value, start, index);
                        builder.append(escape);
                        start = index + 1;
                    }
                }
                ++index;
            }
            // Flushes the last unescaped run before the closing quote.
            builder.append(value, start, length);
            builder.append('\"');
            result = builder.toString();

            Preconditions.checkValue(result, "StringBuilder().apply(builderAction).toString()");
        } else
            result = content;
        return result;
    }


    /**
     * With isString false, toString prints content with no quotes.
     */
    public DescribedLiteral(Object body, boolean isString) {
        super(null);
        Preconditions.checkParameter(body,"body");
        this.body = body;
        this.isString = isString;
        this.content = body.toString();
    }


    /**
     * Shorthand for a string literal, which is printed quoted.
     */
    public DescribedLiteral(String body) {
        this(body, true);
    }

    /**
     * Unlike toString, returns the raw content with no quotes or escapes.
     */
    @Override
    public String describe() {
        return content;
    }
}
