/*
 * Picks how to create an instance of a requested type and returns it as a Provider. It first looks
 * for a converter registered for the exact, possibly generic, type, then for one registered for
 * the raw class. Next it tries the class's no-argument constructor, then a default implementation
 * for Collection and Map types. ClassInstanceCreator takes anything left.
 */
package bili;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

public final class ObjectConstructorFactory {
	public final Map<Type, TypeConverter<?>> instanceCreators;

	public ObjectConstructorFactory(Map<Type, TypeConverter<?>> instanceCreators) {
		this.instanceCreators = instanceCreators;
	}

	public <T> Provider<T> get(final TypeKey<T> typeKey) {
		final Type type = typeKey.type;
		final Class<? super T> cls = typeKey.rawType;
		TypeConverter<T> typeConverter = (TypeConverter) this.instanceCreators.get(type);
		if (typeConverter != null) {
			return new Provider<T>() {
				public T get() {

					// The converter is called on every get and receives the full generic type, not
					// just the raw class.
					return typeConverter.fromType(type);
				}
			};
		}
		TypeConverter<T> rawTypeConverter = (TypeConverter) this.instanceCreators.get(cls);
		if (rawTypeConverter != null) {
			return new Provider<T>() {
				public T get() {

					return rawTypeConverter.fromType(type);
				}
			};
		}
		Provider<T> provider = null;
		try {
			// Interfaces have no declared constructor, so they throw here and fall through to the
			// default-implementation branches below.
			Constructor<? super T> declaredConstructor = cls.getDeclaredConstructor();
			if (!declaredConstructor.isAccessible()) {
				declaredConstructor.setAccessible(true);
			}
			provider = new ReflectiveConstructorProvider(this, declaredConstructor);
		} catch (NoSuchMethodException unused) {
		}
		if (provider != null) {
			return provider;
		} else {
			if (Collection.class.isAssignableFrom(cls)) {

				// Subtypes are tested before their supertypes, since a SortedSet is also a Set and
				// a ConcurrentNavigableMap is also a ConcurrentMap; reordering these checks would
				// pick the wrong factory.
				if (SortedSet.class.isAssignableFrom(cls)) {
					provider = new TreeSetFactory(this);
				} else if (EnumSet.class.isAssignableFrom(cls)) {
					provider = new EnumSetFactory(this, type);
				} else if (Set.class.isAssignableFrom(cls)) {
					provider = new SetFactory(this);
				} else if (Queue.class.isAssignableFrom(cls)) {
					provider =new QueueFactory(this);
				} else {
					provider =new ListFactory(this);
				}
			} else if (Map.class.isAssignableFrom(cls)) {

				if (ConcurrentNavigableMap.class.isAssignableFrom(cls)) {
					provider =new ConcurrentSkipListMapFactory(this);
				} else if (ConcurrentMap.class.isAssignableFrom(cls)) {
					provider =new ConcurrentMapFactory(this);
				} else if (SortedMap.class.isAssignableFrom(cls)) {
					provider =new TreeMapFactory(this);
				} else if (!(type instanceof ParameterizedType) || String.class.isAssignableFrom(TypeUtils.getRawType(TypeUtils.canonicalize(((ParameterizedType) type).getActualTypeArguments()[0])))) {
					provider =new DefaultValueSupplier(this);
				} else {
					provider =new LinkedMapProvider(this);
				}
			}
		}
		// Types that are neither collections nor maps and have no no-argument constructor end up
		// with ClassInstanceCreator.
		return provider != null ? provider :new ClassInstanceCreator(this, cls, type);
	}

	public String toString() {
		return this.instanceCreators.toString();
	}
}
