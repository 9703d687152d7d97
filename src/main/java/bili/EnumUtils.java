/*
 * Looks up an enum constant by exact name through Enum.valueOf.
 */
package bili;

class EnumUtils {
   public static Object parseEnum(Class<? extends Enum<?>> enumClass, String value) {
      return Enum.valueOf((Class) enumClass, value);
   }
}
