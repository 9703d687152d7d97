/*
 * Map descriptor built from a name plus key and value descriptors, with null as the base's fourth
 * argument.
 */
package bili;

public final class MapSerialDescriptor extends MapDescriptor {
   public MapSerialDescriptor(String name, SerialDescriptor keyDesc, SerialDescriptor valueDesc) {
      super(name, keyDesc, valueDesc, null);
      // The checks come after super because Java requires the super call first.
      Preconditions.checkParameterNotNull(name, "name");
      Preconditions.checkParameterNotNull(keyDesc, "keyDescriptor");
      Preconditions.checkParameterNotNull(valueDesc, "valueDescriptor");
   }
}
