/*
 * Calls a named method on any object through reflection, looking the method up again from the
 * target's runtime class on every call. findMethod accepts only a public method with the stored
 * parameter types whose return type fits the optional expected type. invoke throws AssertionError
 * when no such method exists. invokeChecked also rethrows a RuntimeException thrown by the target
 * and wraps any other cause. invokeSafely returns null when the method is missing or inaccessible.
 */
package bili;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInvoker<T>
{
  /**
   * May be null, in which case any return type is accepted.
   */
  public final Class<?> returnType;
  public final String methodName;
  public final Class[] parameterTypes;

  public final Method findMethod(Class<?> targetClass)
  {
    // With no name set there is nothing to look up, so every target counts as unsupported.
    if (this.methodName == null)
      return null;
    Class[] types = this.parameterTypes;
    Method method;
    try
    {
      method = targetClass.getMethod(this.methodName, types);
      // only public methods are accepted
      if ((method.getModifiers() & 0x1) == 0)
        method = null;
    }
    catch (NoSuchMethodException e)
    {
      method = null;
    }
    // The declared return type must be assignable to the expected one: an expected CharSequence
    // accepts a method returning String, but an expected String rejects one returning
    // CharSequence.
    if (method != null && this.returnType != null && !this.returnType.isAssignableFrom(method.getReturnType()))
      return null;
    return method;
  }

  public Object invoke(T target, Object... args)
    throws InvocationTargetException
  {
    // target must be non-null, since its class drives the lookup.
    Method method = findMethod(target.getClass());
    if (method == null)
      throw new AssertionError("Method " + this.methodName + " not supported for " + "object " + target);
    try
    {
      return method.invoke(target, args);
    }
    catch (IllegalAccessException e)
    {
      AssertionError error = new AssertionError("Unexpectedly could not call: " + method);
      error.initCause(e);
      throw error;
    }
  }

  public Object invokeChecked(T target, Object... args)
  {
    try
    {
      return invoke(target, args);
    }
    catch (InvocationTargetException e)
    {
      Throwable cause = e.getTargetException();
      // Exceptions thrown inside the target are unwrapped; a RuntimeException passes through
      // unchanged, and a checked one becomes the cause of an AssertionError.
      if ((cause instanceof RuntimeException))
        throw ((RuntimeException)cause);
      AssertionError error = new AssertionError("Unexpected exception");
      error.initCause(cause);
      throw error;
    }
  }

  public Object invokeSafely(T target, Object... args)
  {
    try
    {
      Method method = findMethod(target.getClass());
      if (method != null)
      {
        try
        {
          return method.invoke(target, args);
        }
        catch (IllegalAccessException e)
        {
          // an inaccessible method is treated like a missing one
        }
      }
      // A null result is also returned when the method itself returns null or is void, so callers
      // cannot tell these cases apart from a missing method.
      return null;
    }
    catch (InvocationTargetException e)
    {
      Throwable cause = e.getTargetException();
      if ((cause instanceof RuntimeException))
        throw ((RuntimeException)cause);
      AssertionError error = new AssertionError("Unexpected exception");
      error.initCause(cause);
      throw error;
    }
  }

  public MethodInvoker(Class<?> returnType, String methodName, Class... parameterTypes)
  {
    this.returnType = returnType;
    this.methodName = methodName;
    this.parameterTypes = parameterTypes;
  }
}
