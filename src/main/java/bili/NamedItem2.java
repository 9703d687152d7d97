package bili;

/**
 * Item that has a name.
 */
public interface NamedItem2 extends DatabaseHelper2 {

    /**
     * Get the name of the item.
     *
     * @return the name
     */
    String getName();

}
