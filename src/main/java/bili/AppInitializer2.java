/*
 * Runs the application's start-up steps one after another, passing the same Context to each step
 * that takes one; the sequence is fixed, so a step that needs an earlier one has to stay below it.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.bridge.BaseModulesInitor;

public class AppInitializer2 {
    public static void initAll(Context context) {
        CoreInitializer.init(context);
        BaseModulesInitor.init(context);
        StorageInitializer.init(context);
        ThemeSetup.registerThemeCallback();
        GameActivityTracker.getInstance().registerActivityListener();
        ShareActions.registerShareActions(context);
        DatabaseInitializer.init(context);
        ModuleBootstrap.init();
        AppModuleInitializer.initModules(context);
        QqTicketHelper.registerQqTicketProvider();
        StubHelper.doNothing();
        PlayerConfigInitializer.initialize(context);
        LoginSyncManager.registerLoginListener(context);
    }
}
