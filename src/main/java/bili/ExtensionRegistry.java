/*
 * Supplies an ExtensionRegistry. It prefers one returned by a static getEmptyRegistry method,
 * called by reflection on ExtensionRegistryHolder.extensionRegistryClass. Otherwise it uses a
 * shared instance whose extensions map is empty.
 */
package bili;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtensionRegistry {
    public Map extensions;
    public static final ExtensionRegistry DEFAULT_INSTANCE;

    static {
        try {
            // Probes whether the full protobuf runtime is on the classpath.
            Class.forName("com.google.protobuf.Extension");
        } catch (ClassNotFoundException e) {
        }
        // This instance is built with an immutable empty map whatever the class probe found, so
        // adding to DEFAULT_INSTANCE.extensions throws UnsupportedOperationException.
        DEFAULT_INSTANCE = new ExtensionRegistry(true);
    }

    public ExtensionRegistry() {
        this.extensions = new HashMap<>();
    }

    public ExtensionRegistry(boolean empty) {
        // The boolean argument is not read; every instance made this way gets the immutable empty
        // map.
        this.extensions = Collections.emptyMap();
    }

    public static ExtensionRegistry getGlobalInstance() {
        Class extensionRegistryClass = ExtensionRegistryHolder.extensionRegistryClass;
        if (extensionRegistryClass != null) {
            try {
                Method getEmptyRegistry = extensionRegistryClass.getMethod("getEmptyRegistry");
                return (ExtensionRegistry) getEmptyRegistry.invoke(null);
            } catch (Exception e) {
            }
        }
        // Reached when the holder class is null or any reflection step throws.
        return DEFAULT_INSTANCE;
    }
}
