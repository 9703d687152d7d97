package bili;

/** Holds the provider of the common report properties that the SDK init registers. */
public class PropertiesRegistry {
    private static volatile PropertiesProvider provider;

    public static void register(PropertiesProvider propertiesProvider) {
        provider = propertiesProvider;
    }
}
