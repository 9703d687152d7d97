package bili;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.Map;

public class FlutterNavigator {
    public static void openPage(Context context, String routeName) {
        // Uses renderMode 1, no platform view and engineMode 0. Note that openPageWithParams takes
        // hasPlatformView before engineMode, the reverse of the fragment overload.
        openPageWithParams(context, routeName, null, 1, false, 0);
    }

    public static Fragment createFragment(FragmentActivity activity, String routeName) {
        // Uses renderMode 0, engineMode 0 and no platform view.
        return createFragmentWithParams(activity, routeName, null, 0, 0, false);
    }

    public static Fragment createFragmentWithParams(FragmentActivity activity, String routeName, Map<String, Object> routeParams, int renderMode, int engineMode, boolean hasPlatformView) {
        ParamMap methodParamsBuilder = new ParamMap();
        methodParamsBuilder.putObject("activity", activity);
        methodParamsBuilder.putString("route", routeName);
        methodParamsBuilder.putObject("params", routeParams);
        methodParamsBuilder.putInt("renderMode", renderMode);
        methodParamsBuilder.putInt("engineMode", engineMode);
        methodParamsBuilder.putBoolean("hasPlatformView", hasPlatformView);
        return MethodRouter.openWithParams(new FlutterHost(activity).path("create_flutter_fragment").build(), methodParamsBuilder, null);
    }

    public static void openPageWithParams(Context context, String routeName, Map<String, ?> routeParams, int renderMode, boolean hasPlatformView, int engineMode) {
        Bundle bundle = null;
        // Route params travel in a Bundle under "params" as a Serializable, so a map that is not
        // Serializable fails the cast with ClassCastException. Null params send no bundle.
        if (routeParams != null) {
            bundle = new Bundle();
            bundle.putSerializable("params", (Serializable) routeParams);
        }
        Router.open(context, "helper://flutter_host?route=" + Uri.encode(routeName) + "&renderMode=" + renderMode + "&hasPlatformView=" + hasPlatformView + "&engineMode=" + engineMode, bundle);
    }
}
