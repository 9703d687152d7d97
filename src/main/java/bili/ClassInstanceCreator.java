/*
 * A Provider that returns a new object of a fixed class on each get call, made through an
 * UnsafeAllocator that is created once per creator. An allocation failure becomes a
 * RuntimeException whose message names the generic type.
 */
package bili;

import java.lang.reflect.Type;

public class ClassInstanceCreator implements Provider {

    public final Class rawType;

    public final Type type;

    public final UnsafeAllocator allocator;

    public ClassInstanceCreator(ObjectConstructorFactory factory, Class rawType, Type type) {
        this.rawType = rawType;
        this.type = type;
        allocator = UnsafeAllocator.create();
    }

    @Override
    public Object get() {
        try {
            return allocator.newInstance(this.rawType);
        } catch (Exception exception) {
            throw new RuntimeException("Unable to invoke no-args constructor for " + type + ". " + "Register an InstanceCreator with Gson for this type may fix this problem.", exception);
        }
    }
}
