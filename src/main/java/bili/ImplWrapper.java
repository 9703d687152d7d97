/*
 * Wraps one Delegate, which is checked for null at construction. It also nests small holders: a
 * reference to a TaskCallback class, a boolean flag and a TaskCallback value. The holders have
 * public mutable fields and no behaviour beyond ClassRef's naming.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ImplWrapper {

  public final Delegate impl;

  public ImplWrapper(@NonNull Delegate impl) {
    super();
    Preconditions.checkNotNull(impl, "mImpl");
    this.impl = impl;
  }

    public static final class ClassRef<T extends TaskCallback> {
      public static final ClassRefCompanion companion = new ClassRefCompanion();

      public static final class ClassRefCompanion {
        public ClassRefCompanion() {
        }
      }

      @Nullable
      public final String getTypeName() {
        // With no class set, getTypeName returns null and toString falls back to Object's default
        // identity text. Otherwise both return the class's binary name.
        Class<? extends T> typeClass = this.type;
        return typeClass != null ? typeClass.getName() : null;
      }

      @NonNull
      @Override
      public String toString() {
        String typeName = this.getTypeName();
        if (typeName == null) {
          String defaultString = super.toString();
          return defaultString;
        } else {
          return typeName;
        }
      }

      @Nullable
      public Class<? extends T> type;
    }

    public static final class BoolHolder {
      public static final BoolHolderCompanion companion = new BoolHolderCompanion();
      public boolean flag;

      public static final class BoolHolderCompanion {
         public BoolHolderCompanion() {
        }
      }
    }

    public static class ValueHolder<T extends TaskCallback> {
       public T value;
    }
}
