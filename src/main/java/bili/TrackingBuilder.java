/*
 * Abstract fluent builder whose setters return the builder for chaining, finished by build with a
 * resource key.
 */
package bili;

public abstract class TrackingBuilder {
  public abstract TrackingBuilder setValue(MetricDescriptor.GaugeDescriptor key, double value);
  public abstract TrackingBuilder setTime(MetricDescriptor.CounterDescriptor key, long count);

  public abstract void build(ResourceKey resourceName);
}
