/*
 * Holds one JSON scalar (a boolean, a number, a string, or a character stored as a one-character
 * string) and converts it on demand. Numeric reads go through i(), which wraps string values in a
 * LazyNumber. equals and hashCode compare numbers by value across types: integral kinds as longs,
 * other numbers as doubles, with NaN equal to NaN.
 */
package bili;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
   /**
    * Primitive and boxed types that setValue accepts besides Number and String. A Character never
    * reaches this table, because it is turned into a String first.
    */
   public static final Class<?>[] c = new Class[]{Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE, Byte.TYPE, Boolean.TYPE, Character.TYPE, Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class, Character.class};
   public Object value;

   public JsonPrimitive(Boolean value) {
      this.setValue(value);
   }

   public JsonPrimitive(Number value) {
      this.setValue(value);
   }

   public JsonPrimitive(String value) {
      this.setValue(value);
   }

   /**
    * Float, Double and BigDecimal count as non-integral. String values never count, even when they
    * hold only digits.
    */
   public static boolean isIntegral(JsonPrimitive primitive) {
      boolean integral;
      if (primitive.value instanceof Number) {
         Number number = (Number)primitive.value;
         if (!(number instanceof BigInteger) && !(number instanceof Long) && !(number instanceof Integer) && !(number instanceof Short) && !(number instanceof Byte)) {
            integral = false;
         } else {
            integral = true;
         }
      } else {
         integral = false;
      }

      return integral;
   }

   /**
    * Booleans are returned unchanged. Anything else goes through getAsString and
    * Boolean.parseBoolean, so only the text "true", in any case, gives true, and a number such as
    * 1 gives false.
    */
   public boolean h() {
      Object current = this.value;
      boolean result;
      if (current instanceof Boolean) {
         result = (Boolean)current;
      } else {
         result = Boolean.parseBoolean(this.getAsString());
      }

      return result;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         JsonPrimitive that = (JsonPrimitive)other;
         if (this.value == null) {
            if (that.value != null) {
               return false;
            } else {
               return true;
            }
         } else if (isIntegral(this) && isIntegral(that)) {
            // Example: Integer 5 and Long 5 are equal because both give 5 as a long.
            if (this.i().longValue() != that.i().longValue()) {
               return false;
            } else {
               return true;
            }
         } else if (this.value instanceof Number && that.value instanceof Number) {
            // Mixed or non-integral numbers compare as doubles, so Integer 5 equals Double 5.0 and
            // a Float NaN equals a Double NaN.
            double thisValue = this.i().doubleValue();
            double thatValue = that.i().doubleValue();
            boolean same;
            if (thisValue != thatValue && (!Double.isNaN(thisValue) || !Double.isNaN(thatValue))) {
               same = false;
            } else {
               same = true;
            }

            return same;
         } else {
            return this.value.equals(that.value);
         }
      } else {
         return false;
      }
   }

   @Override
   public int getAsInt() {
      Object current = this.value;
      int result;
      if (current instanceof Number) {
         result = this.i().intValue();
      } else {
         // A string such as "1.5", or a Boolean value's "true", throws NumberFormatException here.
         result = Integer.parseInt(this.getAsString());
      }

      return result;
   }

   @Override
   public String getAsString() {
      Object current = this.value;
      String result;
      if (current instanceof Number) {
         result = this.i().toString();
      } else if (current instanceof Boolean) {
         result = ((Boolean)current).toString();
      } else {
         result = (String)current;
      }

      return result;
   }

   /**
    * Numbers hash their double bits, with -0.0 taken as 0.0, so Integer 5, Long 5 and Double 5.0
    * hash alike.
    */
   @Override
   public int hashCode() {
      if (this.value == null) {
         return 31;
      } else {
         long bits;
         if (isIntegral(this)) {
            bits = Double.doubleToLongBits(this.i().doubleValue() + 0.0D);
            return (int)(bits ^ bits >>> 32);
         } else {
            Object current = this.value;
            if (current instanceof Number) {
               bits = Double.doubleToLongBits(this.i().doubleValue() + 0.0D);
               return (int)(bits ^ bits >>> 32);
            } else {
               return current.hashCode();
            }
         }
      }
   }

   /**
    * String values come back as a LazyNumber, so digit text can be read as a number. A Boolean
    * value fails the cast with ClassCastException.
    */
   public Number i() {
      Object current = this.value;
      Number result;
      if (current instanceof String) {
         result = new LazyNumber((String)current);
      } else {
         result = (Number)current;
      }

      return result;
   }

   /**
    * Characters are stored as one-character strings. Numbers and Strings are accepted at once, and
    * any other value only if some type in c is assignable from its class. That result is passed to
    * w84.V0 before the value is stored.
    */
   public void setValue(Object value) {
      if (value instanceof Character) {
         this.value = String.valueOf((Character)value);
      } else {
         boolean supported;
         label56: {
            Class[] types;
            boolean matched;
            if (!(value instanceof Number)) {
               if (!(value instanceof String)) {
                  Class valueClass = value.getClass();
                  types = c;
                  int length = types.length;
                  int index = 0;

                  while(true) {
                     if (index >= length) {
                        supported = false;
                        break label56;
                     }

                     Class type = types[index];
                     if (type.isAssignableFrom(valueClass)) {
                        break;
                     }

                     ++index;
                  }
               }

               matched = true;
            } else {
               matched = true;
            }

            supported = matched;
         }

         w84.V0(supported);
         this.value = value;
      }

   }
}
