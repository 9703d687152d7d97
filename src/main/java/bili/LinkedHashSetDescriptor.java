/*
 * Describes a LinkedHashSet as a list-like collection of the given element descriptor.
 */
package bili;

public final class LinkedHashSetDescriptor extends ListLikeDescriptor {

   public LinkedHashSetDescriptor(SerialDescriptor elementDesc) {
      super(elementDesc, null);
   }

   @Override
   public String getSerialName() {
      return "kotlin.collections.LinkedHashSet";
   }
}
