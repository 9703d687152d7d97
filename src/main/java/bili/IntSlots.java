/*
 * Ten int slots plus a bitmask of which slots were set. getValue returns slot 7 if it was set, and
 * 65535 otherwise.
 */
package bili;

public final class IntSlots {
    public final int[] slots = new int[10];
    public int flags;

    public int getValue() {
        return (flags & (1 << 7)) != 0 ? slots[7] : 65535;
    }

    public IntSlots setSlot(int i, int val) {
        if (i >= 0 && i < slots.length) {
            flags |= (1 << i);
            slots[i] = val;
        }
        return this;
    }
}
