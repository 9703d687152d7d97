/*
 * Reads and writes arrays, whether declared as array classes or generic array types, as a list of
 * elements. The factory resolves the component type and asks the shared context for that type's
 * adapter. Reading and writing then pass each element to that component adapter in turn.
 */
package bili;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class ArrayTypeAdapter<E> extends ValueAdapter<Object> {

    public static final AdapterFactory FACTORY = new AdapterFactory() {
        @Override
        public <T> ValueAdapter<T> create(ConfigContext gson, TypeKey<T> typeToken) {
            Type type = typeToken.type;
            boolean isGenericArrayType = type instanceof GenericArrayType;
            // Returns null for any type that is neither a generic array type nor an array class,
            // so this factory builds no adapter for it.
            if (!isGenericArrayType &&
                    (!(type instanceof Class) || !((Class<?>) type).isArray())) {
                return null;
            }

            Type componentType = isGenericArrayType
                    ? ((GenericArrayType) type).getGenericComponentType()
                    : ((Class<?>) type).getComponentType();

            ValueAdapter<?> compAdapter = gson.getAdapter(new TypeKey<>(componentType));

            return new ArrayTypeAdapter(gson, compAdapter, TypeUtils.getRawType(componentType));
        }
    };

    public final ValueAdapter<E> componentAdapter;
    public final Class<E> componentClass;

    public ArrayTypeAdapter(ConfigContext gson, ValueAdapter<E> componentAdapter,
                            Class<E> componentClass) {
        // The component adapter is wrapped together with the context and raw component class, and
        // every element read or write goes through that wrapper.
        this.componentAdapter
                = new RuntimeTypeAdapterWrapper<>(gson, componentAdapter, componentClass);
        this.componentClass = componentClass;
    }

    @Override
    public Object read(ValueReader valueReader) throws MalformedJsonException,
            MalformedURLException, UnknownHostException {
        if (valueReader.peek() == TokenType.NULL) {
            valueReader.nextNull();
            return null;
        }

        // Elements are collected in a list first because the count is only known once the closing
        // bracket has been read.
        List<E> list = new ArrayList<>();
        valueReader.beginArray();
        while (valueReader.hasNext()) {
            E instance = this.componentAdapter.read(valueReader);
            list.add(instance);
        }
        valueReader.endArray();

        // Array.newInstance with the raw component class builds a primitive array where needed,
        // and Array.set unboxes into it. For int[], input [1,2,3] becomes an int[3] holding 1, 2
        // and 3, while a null element makes Array.set throw IllegalArgumentException.
        Object array = Array.newInstance(this.componentClass, list.size());
        for (int i = 0; i < list.size(); i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override
    public void write(ValueWriter jsonWriter, Object array) throws IOException {
        if (array == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginArray();

        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            E value = (E) Array.get(array, i);
            this.componentAdapter.write(jsonWriter, value);
        }

        jsonWriter.endArray();
    }
}
