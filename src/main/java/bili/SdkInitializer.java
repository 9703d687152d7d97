/*
 * Lazily created singleton that wires host data into registries and push reporting. init registers
 * a PropertiesProvider that builds common properties through AccountStatisticsReporter. It also
 * registers a HostContext that reads the current user, platform id and platform account from
 * AccountMgr and GameIdMapping at call time, so later account changes are seen. initReport
 * registers a uid with PushRegistrar. startReport initialises PushRegistrar with the shared
 * AppContext's context and channel.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.Properties;

public class SdkInitializer {
    private static volatile SdkInitializer sInstance;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        // Double-checked locking; volatile on sInstance keeps another thread from seeing a partly
        // built instance.
        if (SdkInitializer.sInstance == null) {
            Class<SdkInitializer> clazz = SdkInitializer.class;
            synchronized (clazz) {
                if (SdkInitializer.sInstance == null) {
                    SdkInitializer.sInstance = new SdkInitializer();
                }
            }
        }
        return sInstance;
    }

    public void init(final Context context, String appKey) {
        // Both providers keep the passed context and return its application context on each call.
        PropertiesRegistry.register(new PropertiesProvider() {
            @Override
            public Properties getProperties(String s) {
                return AccountStatisticsReporter.buildCommonProperties(s);
            }

            @Override
            public Context getContext() {
                return context.getApplicationContext();
            }
        });
        HostManager.register(new HostContext() {
            @Override
            public long getStartTime() {
                return AccountMgr.getInstance().getMyselfUserId();
            }

            @Override
            public int getMode() {
                return GameIdMapping.platformId;
            }

            @Override
            public String getKey() {
                PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
                // Null when AccountMgr has no platform account info.
                if (info != null)
                    return info.userId;
                else
                    return null;
            }

            @Override
            public Context getContext() {
                return context.getApplicationContext();
            }
        });
    }

    public void initReport(Context context, String appKey) {
        PushRegistrar.getInstance().registerUid(context, appKey);
    }

    public void startReport() {
        PushRegistrar.getInstance().init(AppContext.getInstance().getContext(), AppContext.getInstance().getChannel());
    }
}
