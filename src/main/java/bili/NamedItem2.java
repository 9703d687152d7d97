package bili;

/**
 * Item that has a name.
 */
public interface NamedItem2 extends DatabaseOpener {

    /**
     * Get the name of the item.
     *
     * @return the name
     */
    String getName();

}
