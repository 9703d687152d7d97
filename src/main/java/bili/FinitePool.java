/*
 * Pool that holds at most limit nodes in a linked stack starting at head, with size counting them.
 * release pushes a node that is not yet marked ready, as long as there is room. acquire pops the
 * top node, clears its value and its enabled flag, and returns null when the stack is empty.
 */
package bili;

public class FinitePool {
    public final int limit;
    public int size;
    public final EmptyHolder52 owner;
    public ValueAccessor<Object> head;

    public FinitePool(EmptyHolder52 owner, int limit) {
        if (limit > 0) {
            this.owner = owner;
            this.limit = limit;
            return;
        }
        throw new IllegalArgumentException("The pool limit must be > 0");
    }

    public ValueAccessor<Object> acquire() {
        ValueAccessor<Object> current = this.head;
        ValueAccessor<Object> node = null;
        if (current != null) {
            node = current;
            // The node below the top is read through getValue here, before setValue(null) clears
            // it further down.
            this.head = (ValueAccessor<Object>) current.getValue();
            this.size -= 1;
        } else {
            this.owner.getClass();
        }
        if (node != null) {
            node.setValue(null);
            node.setEnabled(false);
            this.owner.getClass();
        }

        return node;
    }

    public void release(ValueAccessor<Object> element) {
        PooledNode node = (PooledNode) element;
        if (!node.ready) {
            // Once size equals limit the node is not stored; a node already marked ready only
            // prints a message, so it is never linked twice.
            if (this.size < this.limit) {
                this.size += 1;
                node.next = ((PooledNode) this.head);
                node.ready = true;
                this.head = element;
            }
            this.owner.getClass();
        } else {
            System.out.print("[FinitePool] Element is already in pool: " + element);
        }

    }
}
