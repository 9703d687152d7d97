/*
 * Immutable description of a long counter metric made of a name, a description and a unit.
 * Equality holds against any CounterDescriptor that reports the same three values.
 */
package bili;

public final class MeasureLong extends MetricDescriptor.CounterDescriptor {
    public final String name;
    public final String description;
    public final String unit;

    public MeasureLong(String name2, String description2, String unit2) {
        this.name = name2;
        // Description and unit are rejected when null, with a NullPointerException naming the
        // field; name is stored as given.
        if (description2 == null) {
            throw new NullPointerException("Null description");
        }
        this.description = description2;
        if (unit2 == null) {
            throw new NullPointerException("Null unit");
        }
        this.unit = unit2;
    }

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

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the getters, so any CounterDescriptor implementation with equal values
        // matches, not just MeasureLong.
        if (o instanceof MetricDescriptor.CounterDescriptor) {
            MetricDescriptor.CounterDescriptor that = (MetricDescriptor.CounterDescriptor) o;
            if (!this.name.equals(that.getName()) || !this.description.equals(that.getDescription()) || !this.unit.equals(that.getUnit())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each field in turn, name then description then unit, by XOR and multiplication by
        // 1000003, so the same strings in different fields hash differently.
        return ((((1000003 ^ this.name.hashCode()) * 1000003) ^ this.description.hashCode()) * 1000003) ^ this.unit.hashCode();
    }

    @Override
    public String toString() {
        return "MeasureLong{name=" + this.name + ", description=" + this.description + ", unit=" + this.unit + "}";
    }
}
