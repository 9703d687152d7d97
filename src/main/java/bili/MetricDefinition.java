/*
 * Defines abstract counter and gauge descriptors, each with a name, a description and a unit.
 * Static factories create them and check the name before building the concrete type.
 */
package bili;

public abstract class MetricDefinition {

    public static abstract class CounterDescriptor extends MetricDefinition {
        public abstract String getName();

        public abstract String getDescription();

        public abstract String getUnit();

        public static CounterDescriptor create(String name, String description, String unit) {
            // The name must pass ArgChecks.isPrintableAscii and be at most 255 characters, so a
            // 256-character name fails. The description and unit are not checked.
            ArgChecks.requireTrueWithMessage(ArgChecks.isPrintableAscii(name)
                            && name.length() <= 255,
                    "Name should be a ASCII string with a length no greater than 255 characters.");
            return new CounterDescriptorImpl(name, description, unit);
        }
    }

    public static abstract class GaugeDescriptor extends MetricDefinition {
        public abstract String getName();

        public abstract String getDescription();

        public abstract String getUnit();

        public static GaugeDescriptor create(String name, String description, String unit) {
            // Applies the same name rule as the counter factory.
            ArgChecks.requireTrueWithMessage(ArgChecks.isPrintableAscii(name)
                            && name.length() <= 255,
                    "Name should be a ASCII string with a length no greater than 255 characters.");
            return new GaugeDescriptorImpl(name, description, unit);
        }
    }
}
