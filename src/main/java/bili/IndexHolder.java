/*
 * Mutable holder of an index that starts at -1 and a flag that starts false.
 */
package bili;

public class IndexHolder {
    public int index;
    public boolean flag;

    public IndexHolder() {
        super();
        this.index = -1;
    }
}
