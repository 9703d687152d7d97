/*
 * Provides a single process-wide reader that looks up resource ids by name and type in the
 * caller's package.
 */
package bili;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

public class ResourceReader {
    private static ResourceReader instance = null;
    private AssetManager assetManager;

    private ResourceReader(Context context) {
        initAssets(context);
    }

    /**
     * The first call creates the instance and caches that context's AssetManager; contexts passed
     * later are not used for assets.
     */
    public static ResourceReader getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceReader(context);
        }
        return instance;
    }

    private void initAssets(Context context) {
        assetManager = context.getAssets();
    }

    public int getResourceId(Context context, String resourceName, String resourceType) {
        com.meizu.cloud.pushinternal.a_2.a("ResourceReader", "Get resource type " + resourceType + " " + resourceName);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(resourceName, resourceType, applicationInfo.packageName);
    }
}
