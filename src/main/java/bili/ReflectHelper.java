/*
 * Walks from an object's runtime class up through its superclasses and returns the first class
 * whose simple name equals the given name. It returns null when nothing matches, and logs an error
 * before returning null when the object or name is missing.
 */
package bili;

import android.text.TextUtils;

public class ReflectHelper {

	public static Class<?> findClassBySimpleName(Object object, String name) {
		if (object == null || TextUtils.isEmpty(name)) {
			DelegatingLogger.error("ReflectHelper", "getSuperclass err");
			return null;
		}
		Class<?> curClass = object.getClass();
		do {
			if (curClass.getSimpleName().equals(name)) {
				return curClass;
			}
			curClass = curClass.getSuperclass();
		} while (curClass != null);
		return null;
	}

}
