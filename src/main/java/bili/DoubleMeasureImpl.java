/*
 * Holds a double measure's name, description and unit as an immutable value. Equality, hashing and
 * the text form are all built from those three strings.
 */
package bili;

public final class DoubleMeasureImpl extends StatsMeasure.DoubleMeasure {
    public final String name;
    public final String description;
    public final String unit;

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getUnit() {
        return this.unit;
    }

    /**
     * Description and unit must be non-null, or construction fails with a NullPointerException.
     */
    public DoubleMeasureImpl(String name, String description, String unit) {
        this.name = name;
        if (description == null) {
            throw new NullPointerException("Null description");
        }
        this.description = description;
        if (unit == null) {
            throw new NullPointerException("Null unit");
        }
        this.unit = unit;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any DoubleMeasure is compared through its getters, so an instance of another subclass
        // with the same three values counts as equal.
        if (!(o instanceof StatsMeasure.DoubleMeasure)) {
            return false;
        }
        StatsMeasure.DoubleMeasure that = (StatsMeasure.DoubleMeasure) o;
        return this.name.equals(that.getName()) && this.description.equals(that.getDescription()) && this.unit.equals(that.getUnit());
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Mixes the three hash codes in field order with the multiplier 1000003 and XOR, using the
        // same fields that equals compares.
        return ((((this.name.hashCode() ^ 1000003) * 1000003) ^ this.description.hashCode()) * 1000003) ^ this.unit.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "MeasureDouble{name=" + this.name + ", description=" + this.description + ", unit=" + this.unit + "}";
    }
}
