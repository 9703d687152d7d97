/*
 * Serializes Character values through a shared singleton whose descriptor is the CHAR descriptor;
 * deserialize reads one char from the decoder, and patch always throws instead of merging into an
 * old value.
 */
package bili;

public final class CharacterSerializer implements KSerializer<Character> {
    public static final CharacterSerializer INSTANCE = new CharacterSerializer();
    public static final SerialDescriptor descriptor = Descriptors.CHAR;

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Character deserialize(Decoder decoder) {
        return decoder.decodeChar();
    }

    @Override
    public Character patch(Decoder decoder, Character old) {
        throw new UpdateNotSupportedException(getDescriptor().getName());
    }

}
