package bili;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Utility methods for {@link ExtractorsFactory} implementations.
 *
 */
public final class ExtractorFactories {

  static {
    ExtractorsFactory factory = ExtractorsFactory.EMPTY;
  }

  /**
   * Returns an empty array of extractors.
   *
   * @return An empty array of extractors.
   */
  public static Extractor[] emptyExtractors() {
    // Allocates a new zero-length array on every call.
    return new Extractor[0];
  }

  /**
   * Calls {@link ExtractorsFactory#createExtractors()} on the passed {@code extractorsFactory}.
   * The {@code uri} and {@code responseHeaders} arguments are not used.
   */
  public static Extractor[] createExtractors(
      ExtractorsFactory extractorsFactory, Uri uri, Map<String, List<String>> responseHeaders) {
    // Returns whatever the factory creates, with no copying or filtering.
    return extractorsFactory.createExtractors();
  }
}
