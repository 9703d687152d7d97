/*
 * Re-exports twelve style constants from StyleDefaults as public static finals: two TagKey values,
 * five GaugeDescriptor values and five CounterDescriptor values. Each field is assigned once when
 * this class initializes and refers to the same object as the matching StyleDefaults field at that
 * moment.
 */
package bili;

public final class ProtocolConstants {
    public static final TagKey primaryStyle = StyleDefaults.primaryStyle;
    public static final TagKey secondaryStyle = StyleDefaults.secondaryStyle;
    public static final MetricDescriptor.CounterDescriptor titleStyle = StyleDefaults.titleStyle;
    public static final MetricDescriptor.GaugeDescriptor captionStyle = StyleDefaults.captionStyle;
    public static final MetricDescriptor.GaugeDescriptor bodyStyle = StyleDefaults.bodyStyle;
    public static final MetricDescriptor.GaugeDescriptor footerStyle = StyleDefaults.footerStyle;
    public static final MetricDescriptor.GaugeDescriptor accentStyle = StyleDefaults.accentStyle;
    public static final MetricDescriptor.GaugeDescriptor mutedStyle = StyleDefaults.mutedStyle;
    public static final MetricDescriptor.CounterDescriptor highlightStyle = StyleDefaults.highlightStyle;
    public static final MetricDescriptor.CounterDescriptor dimStyle = StyleDefaults.dimStyle;
    public static final MetricDescriptor.CounterDescriptor linkStyle = StyleDefaults.linkStyle;
    public static final MetricDescriptor.CounterDescriptor errorStyle = StyleDefaults.errorStyle;
}
