package bili;

import java.io.IOException;
import java.io.StringReader;

/**
 * JsonParser: Parses a JSON string or reader into a JsonElement.
 *
 * <p>This parser wraps a BiliUtils json element reader with lenient parsing.</p>
 */
public final class JsonParser {
  /**
   * Parse a complete JSON document from a reader.
   *
   * @param reader ValueReader instance to read from.
   * @return JsonElement representing the parsed document.
   * @throws JsonParseException if the document cannot be parsed.
   */
  public JsonElement parseReader(ValueReader reader) {
    // Leniency is forced only for this parse; the finally block restores the caller's setting even
    // when parsing throws.
    boolean oldLenient = reader.lenient;
    reader.lenient = true;
    try {
      JsonElement result = BiliUtils.readJsonElement(reader);
      return result;
    } catch (StackOverflowError e) {
      throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e);
    } catch (OutOfMemoryError e) {
      throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e);
    } finally {
      reader.lenient = oldLenient;
    }
  }

  /**
   * Parse a JSON string.
   *
   * @param json JSON string to parse.
   * @return JsonElement parsed.
   * @throws ValueParseException if the JSON is malformed.
   */
  public JsonElement parseString(String json) {
    StringReader jsonReader = new StringReader(json);
    try {
      ValueReader valueReader = new ValueReader(jsonReader);
      JsonElement element = parseReader(valueReader);
      // Trailing tokens after the first value are rejected, so input like "1 2" fails. The check
      // is skipped when the result is JsonNull.
      if (!(element instanceof JsonNull) && valueReader.peek() != TokenType.END_DOCUMENT) {
        throw new ValueParseException("Did not consume the entire document.");
      }
      return element;
    } catch (MalformedJsonException e) {
      throw new ValueParseException(e);
    } catch (IOException e) {
      throw new JsonIOException(e);
    } catch (NumberFormatException e) {
      throw new ValueParseException(e);
    }
  }
}
