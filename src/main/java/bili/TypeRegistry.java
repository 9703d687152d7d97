/*
 * Maps Java classes to column converters, keyed by class name, so callers can ask which converter
 * handles a type and what column type it uses. Primitive and boxed forms share one converter
 * object. Parcelable, Serializable, List and ArrayList also match their subtypes. find tries the
 * exact name first, then scans the subtype-matched classes from last registered to first, and
 * caches the outcome under the requested name.
 */
package bili;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TypeRegistry {
   private static final HashMap<String, ColumnConverter> converters = new HashMap<>();
   // Types whose converter also applies to their subtypes
   private static final ArrayList<Class<?>> parentTypes = new ArrayList<>();

   static {
      BooleanConverter booleanConverter = new BooleanConverter();
      // register keeps the first mapping for a name, so later calls cannot replace these static
      // entries.
      register(Boolean.TYPE, booleanConverter, false);
      register(Boolean.class, booleanConverter, false);
      BlobColumnType blobColumnType = new BlobColumnType();
      register(byte[].class, blobColumnType, false);
      ByteConverter byteConverter = new ByteConverter();
      register(Byte.TYPE, byteConverter, false);
      register(Byte.class, byteConverter, false);
      CharConverter charConverter = new CharConverter();
      register(Character.TYPE, charConverter, false);
      register(Character.class, charConverter, false);
      register(Date.class, new DateConverter(), false);
      DoubleConverter doubleConverter = new DoubleConverter();
      register(Double.TYPE, doubleConverter, false);
      register(Double.class, doubleConverter, false);
      FloatColumnType floatColumnType = new FloatColumnType();
      register(Float.TYPE, floatColumnType, false);
      register(Float.class, floatColumnType, false);
      IntegerConverter integerConverter = new IntegerConverter();
      register(Integer.TYPE, integerConverter, false);
      register(Integer.class, integerConverter, false);
      LongSqlType longSqlType = new LongSqlType();
      register(Long.TYPE, longSqlType, false);
      register(Long.class, longSqlType, false);
      ShortTypeAdapter shortTypeAdapter = new ShortTypeAdapter();
      register(Short.TYPE, shortTypeAdapter, false);
      register(Short.class, shortTypeAdapter, false);
      register(java.sql.Date.class, new DateLongConverter(), false);
      register(String.class, new TextColumnConverter(), false);
      // Order matters for subtype matching: later entries are tried first. A class that is both
      // Parcelable and Serializable gets SerializableConverter, and an ArrayList, which is also
      // Serializable, gets the list converter.
      register(Parcelable.class, new ParcelableConverter(), true);
      register(Serializable.class, new SerializableConverter(), true);
      Class<List> listClass = List.class;
      BlobListConverter listConverter = new BlobListConverter();
      register(listClass, listConverter, true);
      register(ArrayList.class, listConverter, true);
   }

   public static ColumnConverter find(Class type) {
      String typeName = type.getName();
      // A cached null hit is returned as is, so a class that missed once keeps missing even if a
      // matching parent is registered later.
      if (converters.containsKey(typeName)) {
         return converters.get(typeName);
      } else {
         ColumnConverter converter = null;
         // Scans from the end: for LinkedList, ArrayList fails, then List matches and yields
         // BlobListConverter.
         for (int i = parentTypes.size() - 1; i >= 0; --i) {
            Class<?> keyClass = parentTypes.get(i);
            if (keyClass.isAssignableFrom(type)) {
               converter = converters.get(keyClass.getName());
               break;
            }
         }

         // Caches misses too, as null, so later lookups skip the scan.
         converters.put(typeName, converter);
         return converter;
      }
   }

   public static String typeName(Class type) {
      ColumnConverter converter = find(type);
      // Types with no converter fall back to "TEXT".
      return converter != null ? converter.getColumnType() : "TEXT";
   }

   public static boolean supports(Class type) {
      return find(type) != null;
   }

   public static void register(Class<?> keyClass, ColumnConverter converter, boolean byInheritance) {
      if (!converters.containsKey(keyClass.getName())) {
         converters.put(keyClass.getName(), converter);
         // Only the first registration of a name can add it to the subtype list.
         if (byInheritance) {
            parentTypes.add(keyClass);
         }
      }

   }
}
