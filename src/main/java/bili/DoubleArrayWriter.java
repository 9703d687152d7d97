package bili;

/**
 * Writes the marker 29, the array length and then each value to the output it is invoked with.
 */
public final class DoubleArrayWriter extends xk implements gf4 {
    public final double[] values;

    @Override
    public Object a(Object o) {
        bs4 output = (bs4) o;
        f65.j(output, "it");
        w84.c0(output, 29);
        double[] values = this.values;
        f65.j(output, "$this$writeDoubles");
        f65.j(values, "value");
        // The length goes before the values so a reader knows how many follow; {1.5, 2.0} writes
        // 29, 2, 1.5, 2.0.
        w84.c0(output, values.length);
        for (double value : values) {
            output.b(value);
        }
        return id4.a;
    }

    public DoubleArrayWriter(double[] values) {
        super(1);
        this.values = values;
    }
}
