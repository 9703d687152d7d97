/*
 * Registry entry holding a target type and a source type, both fixed at construction.
 */
package bili;

public final class ExtractorHolder extends Registry.Entry {

    public final ServiceCore.Target targetType;
    public final ServiceCore.Source sourceType;

    public ExtractorHolder(ServiceCore.Target target, ServiceCore.Source source) {
        this.targetType = target;
        this.sourceType = source;
    }
}
