/*
 * Stores the application context in AppContext, then calls a fixed sequence of registration
 * methods. Each of them receives the original context argument, not the application context.
 */
package bili;

import android.content.Context;

public class ComponentInitializer {
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // This is assigned before any registration call runs.
        AppContext.context = appContext;
        FlutterBridgeRegistrar.registerHandlers(context);
        FlutterHostRegistry.registerRoutes(context);
        NativeBridgeRegistry.registerBridges(context);
        RouteRegistry.registerAll(context);
        ServiceBridgeRegistry.register(context);
        MomentRoutes.registerRoutes(context);
        ModuleBridgeRegistry.register(context);
        ActivityRouteRegister.registerActivities(context);
        InfoBridgeRegistry.register(context);
        RouteRegistry2.registerRoutes(context);
    }
}
