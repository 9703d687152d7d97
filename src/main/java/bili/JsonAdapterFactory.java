/*
 * Builds value adapters from a ClassReference annotation on the target type's raw class. create
 * returns null when the annotation is absent; otherwise createAdapter builds an instance of the
 * referenced class through the constructor factory. That instance may already be an adapter, may
 * be a factory asked for this type, or may be a serializer and/or deserializer wrapped into one
 * combined adapter. Any non-null result is wrapped in NullSafeAdapter.
 */
package bili;

public final class JsonAdapterFactory implements AdapterFactory {
    public final ObjectConstructorFactory objectConstructorFactory;

    public JsonAdapterFactory(ObjectConstructorFactory objectConstructorFactory) {
        this.objectConstructorFactory = objectConstructorFactory;
    }

    @Override
    public <T> ValueAdapter<T> create(ConfigContext gson, TypeKey<T> type) {
        ClassReference jsonAdapter = type.rawType.getAnnotation(ClassReference.class);
        if (jsonAdapter == null) {
          // Only the raw class is checked, so annotations on fields or type arguments are not seen
          // here.
          return null;
        }

        return (ValueAdapter<T>)
            createAdapter(objectConstructorFactory, gson, type, jsonAdapter);
    }

    public ValueAdapter<?> createAdapter(
            ObjectConstructorFactory constructorConstructor,
            ConfigContext context,
            TypeKey<?> type,
            ClassReference jsonAdapterAnnotation) {
        Class<?> value = jsonAdapterAnnotation.value();
        // A new instance of the annotated class is constructed on every call.
        ObjectConstructor<?> objectConstructor = constructorConstructor.get(new TypeKey<>(value));
        Object instance = objectConstructor.construct();

        ValueAdapter<?> typeAdapter;
        if (instance instanceof ValueAdapter) {
            typeAdapter = (ValueAdapter<?>) instance;
        } else if (instance instanceof AdapterFactory) {
            AdapterFactory factory = (AdapterFactory) instance;
            // A factory may return null for this type; that null skips the wrapping below and is
            // returned as is.
            typeAdapter = factory.create(context, type);
        } else {
            boolean isSerializer = instance instanceof ObjectSerializer;
            boolean isDeserializer = instance instanceof ObjectDeserializer;
            // The instance must be one of the four accepted kinds, or construction of the adapter
            // fails here.
            if (!isSerializer && !isDeserializer) {
                throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter, TypeAdapterFactory,"
                        + " JsonSerializer or JsonDeserializer reference.");
            }
            // A class that implements both roles fills both slots; one that implements only one
            // role passes null for the other.
            typeAdapter =
                    new SerializerDeserializerAdapter(
                            isSerializer ? (ObjectSerializer) instance : null,
                            instance instanceof ObjectDeserializer
                                    ? (ObjectDeserializer) instance
                                    : null,
                            context,
                            type,
                            null);
        }

        if (typeAdapter != null) {
            typeAdapter = new NullSafeAdapter(typeAdapter);
        }
        return typeAdapter;
    }
}
