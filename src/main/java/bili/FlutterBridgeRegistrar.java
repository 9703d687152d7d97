/*
 * Registers four named handlers with MethodRouter so that callers can reach Flutter features by a
 * string name. Each anonymous ResultRequester receives the call's argument map and forwards it to
 * a matching FlutterModule method.
 */
package bili;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.flutter.FlutterModule;

import java.util.Map;

public final class FlutterBridgeRegistrar {
    /**
     * The router can dispatch these four names only after this method has run, and each
     * registration passes null as its third argument.
     */
    public static void registerHandlers(Context context) {
        MethodRouter.register("create_flutter_fragment", new ResultRequester() {
            @Override
            public Fragment request(Map map, RouterCallback callback) {
                // Returns the Fragment that FlutterModule builds from the argument map.
                return FlutterModule.createFragmentFromArgs(map);
            }
        }, null);

        MethodRouter.register("is_flutter_fragment", new ResultRequester() {
            @Override
            public Boolean request(Map map, RouterCallback callback) {
                // SchemaUtils.isTrue turns FlutterModule's answer into the Boolean that is handed
                // back.
                return SchemaUtils.isTrue(FlutterModule.isFlutterFragment(map));
            }
        }, null);

        MethodRouter.register("invoke_flutter_method", new ResultRequester() {
            @Override
            public Void request(Map map, RouterCallback callback) {
                // Returns no value itself and passes the callback to FlutterModule along with the
                // map.
                FlutterModule.callFlutterMethod(map, callback);
                return null;
            }
        }, null);

        MethodRouter.register("invoke_flutter_snapshot", new ResultRequester() {
            @Override
            public Void request(Map map, RouterCallback callback) {
                FlutterModule.takeSnapshot(map, callback);
                return null;
            }
        }, null);
    }
}
