/*
 * Contract for items that expose a name; EMPTY is a shared instance whose getName returns null.
 */
package bili;

public interface NamedItem {
    NamedItem EMPTY = new NamedItem() {
        @Override
        public String getName() {
            return null;
        }
    };
    String getName();
}
