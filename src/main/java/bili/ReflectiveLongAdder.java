/*
 * Adds progress byte counts to a java.util.concurrent.atomic.LongAdder that it reaches only
 * through reflection. The static block looks up the class, its add(long) and sum() methods, and a
 * public no-argument constructor. If any lookup fails or no such constructor exists, both handles
 * are set to null and initError is stored. Every constructor call rethrows initError, so instances
 * exist only when the lookup succeeded, and each onProgress invokes add on that instance's own
 * adder.
 */
package bili;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ReflectiveLongAdder implements ProgressListener {
    public static final Logger logger = Logger.getLogger(ReflectiveLongAdder.class.getName());

    /**
     * If java.util.concurrent.atomic.LongAdder exists, these are its constructor and add method.
     * The method java.util.concurrent.atomic.LongAdder#sum is also checked to see if it exists.
     */
    public static Constructor<?> adderConstructor;
    public static Method addMethod;
    public static final RuntimeException initError;

    static {
        RuntimeException error = null;
        Throwable cause = null;
        Method add = null;
        try {
            Class<?> adderClass = Class.forName("java.util.concurrent.atomic.LongAdder");
            add = adderClass.getMethod("add", long.class);
            // sum is looked up only to confirm it exists, and its absence throws
            // NoSuchMethodException into the catch below.
            adderClass.getMethod("sum");
            // Stays null when no public constructor takes zero parameters, which sends control to
            // the error branch even without an exception.
            adderConstructor = null;
            for (Constructor<?> c : adderClass.getConstructors()) {
                if (c.getParameterTypes().length == 0) {
                    adderConstructor = c;
                    break;
                }
            }
        } catch (Throwable t) {
            // Catching Throwable also covers ClassNotFoundException on runtimes that have no
            // LongAdder.
            cause = t;
            // Exceptions are normal for JDK7 and below
            logger.log(Level.FINE, "LongAdder can not be found via reflection, this is normal for JDK7 and below",
                    t);
        }
        if (cause == null && adderConstructor != null) {
            addMethod = add;
        } else {
            addMethod = null;
            adderConstructor = null;
            // cause is null here when the class was found but no no-argument constructor was, so
            // the wrapper then has no cause.
            error = new RuntimeException(cause);
        }
        initError = error;
    }

    public final Object adder;

    public ReflectiveLongAdder() {
        // The same stored exception instance is thrown on every construction attempt.
        if (initError != null) throw initError;
        try {
            adder = adderConstructor.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onProgress(long numBytes) {
        try {
            // numBytes is boxed to a Long for the reflective call, and access or invocation
            // failures are rethrown as unchecked RuntimeException.
            addMethod.invoke(adder, numBytes);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
