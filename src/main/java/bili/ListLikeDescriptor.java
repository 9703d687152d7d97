/*
 * An abstract descriptor for list-like types whose elements all share one element descriptor.
 * Element names are their indices written as strings, and a(String) turns a name back into an
 * index through la5.d. Equality and hashing combine the element descriptor with the no-argument
 * b().
 */
package bili;

public abstract class ListLikeDescriptor implements km4 {
   public final km4 elementDescriptor;
   public final int elementsCount;

   public ListLikeDescriptor(km4 elementDescriptor) {
      this.elementDescriptor = elementDescriptor;
      // Always 1, whichever constructor is used.
      this.elementsCount = 1;
   }

   /**
    * The marker argument is not stored.
    */
   public ListLikeDescriptor(km4 elementDescriptor, b55 marker) {
      this(elementDescriptor);
   }

   @Override
   public int a(String name) {
      f65.j(name, "name");
      Integer index = la5.d(name);
      // A null result from la5.d becomes an IllegalArgumentException naming the bad input.
      if (index != null) {
         return index;
      } else {
         throw new IllegalArgumentException(name + " is not a valid list index");
      }
   }

   @Override
   public eo4 a() {
      return zq4.b.a;
   }

   @Override
   public String a(int index) {
      // Index 3 is named "3", the form a(String) reads back.
      return String.valueOf(index);
   }

   @Override
   public km4 b(int index) {
      // Every index shares the same element descriptor.
      return elementDescriptor;
   }

   @Override
   public int c() {
      return elementsCount;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof ListLikeDescriptor)) {
         return false;
      }
      ListLikeDescriptor other = (ListLikeDescriptor) o;
      return f65.f(elementDescriptor, other.elementDescriptor) && f65.f(b(), other.b());
   }

   @Override
   public int hashCode() {
      // Built from the same two parts as equals, so equal descriptors hash alike.
      return elementDescriptor.hashCode() * 31 + b().hashCode();
   }
}
