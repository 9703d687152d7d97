package bili;

/**
 * Parser for messages of type {@code MessageType}.
 */
public interface MessageParser<MessageType> {

  /**
   * Parses a message of {@code MessageType} from the input.
   */
  MessageType parseFrom(
          CodedInput input, ExtensionRegistry extensionRegistry)
          throws InvalidProtocolException;

  /**
   * Parses a message of {@code MessageType} from the input.
   */
  MessageType parsePartialFrom(
          CodedInput input, ExtensionRegistry extensionRegistry)
          throws InvalidProtocolException;
}
