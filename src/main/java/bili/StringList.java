/*
 * Interface for a List of strings; it adds no methods of its own.
 */
package bili;

import java.util.List;

public interface StringList extends List<String> {
}
