/*
 * Value source and producer that can create its matching builder.
 */
package bili;

public interface ResultSource<V> extends ValueSource<V>, Producer {

    public interface Builder<V> extends SourceBuilder, Producer {
    }

    Builder<V> createBuilder();
}
