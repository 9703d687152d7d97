/*
 * Abstract function-like reflective property whose invoke and createBuilder hand off to a resolved
 * target, and both throw ReflectionUnsupportedError when that target is the object itself. invoke
 * builds the target's builder result, while createBuilder returns the builder unbuilt.
 * computeTarget itself returns this, which is exactly the self-target case the other two reject
 * unless resolution yields a different object.
 */
package bili;

public abstract class BoundFunction extends ReflectiveProperty implements ResultSource {
    @Override
    public abstract Object call(Object... args);

    public BoundFunction(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public Object invoke() {
        CallableBase self = (BoundPropertyImpl) this;
        ReflectedCallable target = self.resolveTarget();
        if (target == self) {
            throw new ReflectionUnsupportedError();
        }
        return ((ResultSource) (PropertyCallable) target).createBuilder().build();
    }

    @Override
    public ResultSource.Builder createBuilder() {
        ReflectedCallable target = resolveTarget();
        if (target == this) {
            throw new ReflectionUnsupportedError();
        }
        return ((ResultSource) (PropertyCallable) target).createBuilder();
    }

    @Override
    public ReflectedCallable computeTarget() {
        // fails fast when the reflection factory is missing
        ReflectionSupport.factory.getClass();
        return this;
    }
}
