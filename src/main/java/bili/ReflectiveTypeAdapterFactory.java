/*
 * Builds JSON adapters that map object fields by reflection. create walks the type and each
 * superclass up to Object, and asks includeField whether each declared field is written, read, or
 * both. It resolves each field's generic type against the subclass and binds one entry per JSON
 * name in an insertion-ordered map. The resulting adapter reads an object by looking up each
 * incoming name in that map, and writes by visiting the map in order. A JSON name used twice
 * anywhere in the hierarchy makes create throw.
 */
package bili;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeAdapterFactory implements AdapterFactory {
    /**
     * Collaborators given at construction and shared by every adapter this factory creates: the
     * constructor source, the naming strategy, the exclusion rules and the factory for
     * annotation-driven adapters.
     */
    public final ObjectConstructorFactory constructorConstructor;
    public final FieldNameResolver fieldNamingStrategy;
    public final Excluder excluder;
    public final JsonAdapterFactory jsonAdapterFactory;

    public ReflectiveTypeAdapterFactory(ObjectConstructorFactory constructorConstructor, FieldNameResolver fieldNamingStrategy, Excluder excluder, JsonAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingStrategy = fieldNamingStrategy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    /**
     * Returns true only when the field's type is not excluded for this direction, the modifier and
     * synthetic checks pass, the type is not a skipped class, and no skip rule for the direction
     * claims the field.
     */
    public boolean includeField(Field field, boolean serialize) {
        Excluder excluder = this.excluder;
        if (!excluder.excludeClass(field.getType(), serialize)) {
            boolean excluded;
            // static (0x08) and transient (0x80) fields are always excluded
            if ((field.getModifiers() & 0x88) == 0 && !field.isSynthetic() && !excluder.isSkippedClass(field.getType())) {
                // The serialize flag picks which rule list applies, so a field can be written but
                // not read, or the reverse.
                List<FieldSkipRule> strategies = serialize ? excluder.serializationStrategies : excluder.deserializationStrategies;
                excluded = false;
                if (!strategies.isEmpty()) {
                    FieldWrapper fieldWrapper = new FieldWrapper(field);
                    for (FieldSkipRule strategy : strategies) {
                        if (strategy.shouldSkipField(fieldWrapper)) {
                            excluded = true;
                            break;
                        }
                    }
                }
            } else {
                excluded = true;
            }
            if (!excluded) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> ValueAdapter<T> create(ConfigContext configContext, TypeKey<T> typeToken) {
        TypeKey<?> currentType = typeToken;
        Class<Object> cls = Object.class;
        Class<?> rawType = typeToken.rawType;
        // Types not assignable to Object, which means primitives such as int, get a null adapter
        // from this factory.
        if (!cls.isAssignableFrom(rawType)) {
            return null;
        }
        ObjectConstructor<T> objectConstructor = constructorConstructor.get(typeToken);
        Map<String, BoundField> linkedHashMap = new LinkedHashMap<>();
        // Interfaces contribute no fields, so they get an adapter with an empty field map.
        if (!rawType.isInterface()) {
            Type mType = typeToken.type;
            // currentType tracks the generic supertype so that type variables in inherited fields
            // resolve against the subclass's arguments. For example, a field T value in Box<T>,
            // seen through StringBox extends Box<String>, resolves to String.
            while (rawType != Object.class) {
                for (Field field : rawType.getDeclaredFields()) {
                    boolean serialize = includeField(field, true);
                    boolean deserialize = includeField(field, false);
                    if (serialize || deserialize) {
                        // Needed so private fields can be read and written later through the bound
                        // field.
                        field.setAccessible(true);
                        Type fieldType = GsonTypes.resolve(currentType.type, rawType, field.getGenericType());
                        Alias alias = field.getAnnotation(Alias.class);
                        List<String> fieldNames;
                        // Without an alias the naming strategy derives a single name; with one,
                        // the alias value comes first, followed by each alternate in order.
                        if (alias == null) {
                            String fieldName = fieldNamingStrategy.resolveName(field);
                            fieldNames = Collections.singletonList(fieldName);
                        } else {
                            String value = alias.value();
                            String[] alternate = alias.alternate();
                            if (alternate.length == 0) {
                                fieldNames = Collections.singletonList(value);
                            } else {
                                fieldNames = new ArrayList<>(alternate.length + 1);
                                fieldNames.add(value);
                                for (String str : alternate) {
                                    fieldNames.add(str);
                                }
                            }
                        }
                        BoundField duplicateField = null;
                        for (int i = 0; i < fieldNames.size(); i++) {
                            String name = fieldNames.get(i);
                            // Alternate names are bound with serialize false, so they only serve
                            // reading and output never repeats a field under several names.
                            if (i != 0) {
                                serialize = false;
                            }
                            TypeKey<?> typeKey = new TypeKey<>(fieldType);
                            Class<?> fieldRawType = typeKey.rawType;
                            boolean isPrimitive = PrimitiveTypes.TYPES.containsKey(fieldRawType);
                            JsonBinding jsonBinding = field.getAnnotation(JsonBinding.class);
                            ValueAdapter<?> jsonAdapter = null;
                            // A binding annotation supplies the adapter when the factory can build
                            // one. Otherwise the context's adapter for the field type is used, and
                            // hasJsonBinding records which path was taken.
                            if (jsonBinding != null) {
                                jsonAdapter = jsonAdapterFactory.createAdapter(constructorConstructor, configContext, typeKey, jsonBinding);
                            }
                            boolean hasJsonBinding = jsonAdapter != null;
                            if (jsonAdapter == null) {
                                jsonAdapter = configContext.getAdapter(typeKey);
                            }
                            // put returns any earlier binding under the same name, including one
                            // from a subclass field visited before. Only the first clash for this
                            // field is kept for the error message.
                            BoundField originalField = linkedHashMap.put(name, new ReflectiveBoundField(this, name, serialize, deserialize, field, hasJsonBinding, jsonAdapter, configContext, typeKey, isPrimitive));
                            if (duplicateField == null) {
                                duplicateField = originalField;
                            }
                        }
                        if (duplicateField != null) {
                            throw new IllegalArgumentException(mType + " declares multiple JSON fields named " + duplicateField.name);
                        }
                    }
                }
                // Moves to the superclass, with its type arguments resolved against the current
                // type.
                currentType = new TypeKey<>(GsonTypes.resolve(currentType.type, rawType, rawType.getGenericSuperclass()));
                rawType = currentType.rawType;
            }
        }
        return new ReflectiveTypeAdapter<>(objectConstructor, linkedHashMap);
    }

    /**
     * Adapter produced by create; it holds the object constructor and the name-to-field map built
     * there, and never changes either.
     */
    public static final class ReflectiveTypeAdapter<T> extends ValueAdapter<T> {
        public final Map<String, BoundField> boundFields;
        public final ObjectConstructor<T> valueConstructor;

        public ReflectiveTypeAdapter(ObjectConstructor<T> provider, Map<String, BoundField> boundFieldMap) {
            this.valueConstructor = provider;
            this.boundFields = boundFieldMap;
        }

        @Override
        public T read(ValueReader valueReader) throws MalformedJsonException, MalformedURLException, UnknownHostException {
            // A JSON null gives a null result without building an instance.
            if (valueReader.peek() == TokenType.NULL) {
                valueReader.nextNull();
                return null;
            }
            // The instance is built before any field is read, so fields missing from the JSON keep
            // whatever value the constructor gave them.
            T instance = this.valueConstructor.get();
            try {
                valueReader.beginObject();
                while (valueReader.hasNext()) {
                    BoundField boundField = this.boundFields.get(valueReader.nextName());
                    // Unknown names, and names bound with deserialization off, have their values
                    // skipped so the reader stays aligned on the next name.
                    if (boundField != null && boundField.deserialized) {
                        boundField.readField(valueReader, instance);
                    } else {
                        valueReader.skipValue();
                    }
                }
            } catch (IllegalStateException e2) {
                // Reader state errors become parse errors. Access failures are not expected after
                // setAccessible, so they surface as an AssertionError.
                throw new ValueParseException(e2);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            // endObject runs only after the try, so when an exception is thrown the reader is left
            // inside the object.
            valueReader.endObject();
            return instance;
        }

        @Override
        public void write(ValueWriter valueWriter, T t) throws IOException {
            if (t == null) {
                valueWriter.nullValue();
                return;
            }
            valueWriter.beginObject();
            try {
                // Fields of the most derived class come first, because create fills the map from
                // the subclass upward. Each field is written only if isWritten accepts it for this
                // object.
                for (BoundField boundField : this.boundFields.values()) {
                    if (boundField.isWritten(t)) {
                        valueWriter.name(boundField.name);
                        boundField.writeField(valueWriter, t);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            valueWriter.endObject();
        }
    }

    /**
     * One JSON name bound to a field, with flags for each direction; subclasses supply the
     * reflective read, the write and the per-object check for writing.
     */
    public static abstract class BoundField {
        public final boolean deserialized;
        public final String name;
        public final boolean serialized;

        public abstract boolean isWritten(Object obj) throws IllegalAccessException;

        public abstract void readField(ValueReader valueReader, Object obj) throws MalformedJsonException, IllegalAccessException, MalformedURLException, UnknownHostException;

        public abstract void writeField(ValueWriter valueWriter, Object obj) throws IOException, IllegalAccessException;

        public BoundField(String str, boolean z, boolean z2) {
            this.name = str;
            this.serialized = z;
            this.deserialized = z2;
        }
    }
}
