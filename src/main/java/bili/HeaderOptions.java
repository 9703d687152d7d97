/*
 * Supplies a map of header names to values. EMPTY always returns an immutable empty map, while
 * DEFAULT is whatever kj1.a_2's a() builds.
 */
package bili;

import java.util.Collections;
import java.util.Map;

/**
 * A combination of headers.
 */
public interface HeaderOptions {

  @Deprecated HeaderOptions EMPTY =
      new HeaderOptions() {
        @Override
        public Map<String, String> getHeaders() {
          return Collections.emptyMap();
        }
      };

  HeaderOptions DEFAULT = new kj1.a_2().a();

  Map<String, String> getHeaders();
}
