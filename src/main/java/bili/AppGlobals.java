/*
 * Holds process-wide values for the app: the process name, a Handler on the main looper and
 * whether this is the main process. Each is kept in a ValueHolder4 that BiliUtils builds from a
 * lambda object. getApplication fetches the current Application through BiliUtils.runOnMainThread.
 * MainProcessCheck reads the process-name holder and properties[0], so the static block sets both
 * of those before isMainProcess$delegate.
 */
package bili;

import android.app.Application;

public final class AppGlobals {
    public static final ValueSource2[] properties;

    public static final AppGlobals instance;

    public static final ValueHolder4 myProcessName$delegate;

    public static final ValueHolder4 mainHandler$delegate;

    public static final ValueHolder4 isMainProcess$delegate;

    static {
        ValueSource2[] props = new ValueSource2[3];
        props[0] = new PropertyReference1Impl(ProviderHolder.createProxy(AppGlobals.class), "myProcessName", "getMyProcessName()Ljava/lang/String;");
        props[1] = new PropertyReference1Impl(ProviderHolder.createProxy(AppGlobals.class), "mainHandler", "getMainHandler()Landroid/os/Handler;");
        props[2] = new PropertyReference1Impl(ProviderHolder.createProxy(AppGlobals.class), "isMainProcess", "isMainProcess()Z");
        properties = props;
        instance = new AppGlobals();
        myProcessName$delegate = BiliUtils.createLazy(ProcessNameGetter.instance);
        mainHandler$delegate = BiliUtils.createLazy(MainHandlerGetter.instance);
        // Built with PUBLICATION mode, unlike the other two holders, which use createLazy.
        isMainProcess$delegate = BiliUtils.lazy(LazyThreadSafetyMode2.PUBLICATION, MainProcessCheck.instance);
    }

    public static final Application getApplication() {
        return (Application) BiliUtils.runOnMainThread(CurrentApplicationGetter.instance);
    }
}
