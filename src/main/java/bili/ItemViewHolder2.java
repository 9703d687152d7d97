/*
 * Subclass of ByteHolder whose selectPosition forwards the position to the inherited setIndex.
 */
package bili;

public class ItemViewHolder2 extends ByteHolder {
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void selectPosition(int pos) {
        super.setIndex(pos);
    }
}
