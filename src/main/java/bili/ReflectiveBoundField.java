/*
 * Binds one reflected Java field to a value adapter, so an object's field can be written to a
 * ValueWriter and read back from a ValueReader. The base BoundField holds the name and the
 * serialized and deserialized flags. This class adds the Field and the adapter used for its value.
 */
package bili;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public class ReflectiveBoundField extends ReflectiveTypeAdapterFactory.BoundField {
    public final Field field;
    public final boolean usesDirectAdapter;
    public final ValueAdapter typeAdapter;
    public final ConfigContext typeSource;
    public final TypeKey typeToken;
    public final boolean ignoreNull;

    public ReflectiveBoundField(ReflectiveTypeAdapterFactory reflectionTypeAdapterFactory, String name, boolean serialized, boolean deserialized, Field field, boolean usesDirectAdapter, ValueAdapter typeAdapter, ConfigContext typeSource, TypeKey typeToken, boolean ignoreNull) {
        super(name, serialized, deserialized);
        this.field = field;
        this.usesDirectAdapter = usesDirectAdapter;
        this.typeAdapter = typeAdapter;
        this.typeSource = typeSource;
        this.typeToken = typeToken;
        this.ignoreNull = ignoreNull;
    }

    @Override
    public void writeField(ValueWriter writer, Object value)
            throws IOException, IllegalAccessException {
        Object fieldValue = field.get(value);
        // When usesDirectAdapter is false, each write wraps the adapter in a new
        // RuntimeTypeAdapterWrapper built from typeSource and the declared type.
        ValueAdapter typeAdapter = usesDirectAdapter
                ? this.typeAdapter
                : new RuntimeTypeAdapterWrapper(typeSource, this.typeAdapter, typeToken.type);
        typeAdapter.write(writer, fieldValue);
    }

    @Override
    public void readField(ValueReader reader, Object target) throws MalformedJsonException, IllegalAccessException, MalformedURLException, UnknownHostException {
        Object fieldValue = typeAdapter.read(reader);
        // A null read result is stored only when ignoreNull is false, so with ignoreNull set the
        // field keeps its earlier value.
        if (fieldValue != null || !ignoreNull) {
            field.set(target, fieldValue);
        }
    }

    @Override
    public boolean isWritten(Object value) throws IllegalAccessException {
        return serialized && field.get(value) != value;
    }
}
