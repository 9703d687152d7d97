// Stand-in for Flutter's FlutterFragment (io.flutter.embedding.android), which no registry here
// serves. There is no Flutter engine to draw pages: the fragment's view is an empty frame that
// shows the splash screen (provideSplashScreen) and then tells onFlutterUiDisplayed, as a first
// frame would. Its engine is the one provideFlutterEngine gives, or a new one, destroyed with the
// fragment when shouldDestroyEngineWithHost says so. The builder's route and render mode are kept
// in the fragment's arguments.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {
    protected static final String ARG_INITIAL_ROUTE = "initial_route";
    protected static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    protected static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";

    private FlutterEngine engine;
    private boolean ownEngine;

    public static class NewEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private String initialRoute = "/";
        private RenderMode renderMode = RenderMode.surface;

        public NewEngineFragmentBuilder(Class<? extends FlutterFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public NewEngineFragmentBuilder initialRoute(String route) {
            initialRoute = route;
            return this;
        }

        public NewEngineFragmentBuilder renderMode(RenderMode mode) {
            renderMode = mode;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_INITIAL_ROUTE, initialRoute);
                args.putString(ARG_FLUTTERVIEW_RENDER_MODE, renderMode.name());
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not make " + fragmentClass.getName(), e);
            }
        }
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public String getCachedEngineId() {
        return getArguments() == null ? null : getArguments().getString(ARG_CACHED_ENGINE_ID);
    }

    public String getInitialRoute() {
        return getArguments() == null ? "/" : getArguments().getString(ARG_INITIAL_ROUTE, "/");
    }

    public RenderMode getRenderMode() {
        String mode = getArguments() == null ? null : getArguments().getString(ARG_FLUTTERVIEW_RENDER_MODE);
        return mode == null ? RenderMode.surface : RenderMode.valueOf(mode);
    }

    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.transparent;
    }

    /** Whether the engine is bound to the host activity (plugins see it); by default it is. */
    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    public boolean shouldDestroyEngineWithHost() {
        return ownEngine;
    }

    public FlutterEngine getFlutterEngine() {
        return engine;
    }

    public void onFlutterUiDisplayed() {
    }

    public void onFlutterUiNoLongerDisplayed() {
    }

    /** Back is not taken by a Flutter page here; the host handles it. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        engine = provideFlutterEngine(context);
        if (engine == null) {
            engine = new FlutterEngine(context);
            ownEngine = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        SplashScreen splash = provideSplashScreen();
        if (splash != null) {
            final View splashView = splash.createSplashView(inflater.getContext(), savedInstanceState);
            if (splashView != null) {
                frame.addView(splashView);
                frame.post(() -> splash.transitionToFlutter(() -> frame.removeView(splashView)));
            }
        }
        frame.post(this::onFlutterUiDisplayed);
        return frame;
    }

    @Override
    public void onDestroyView() {
        onFlutterUiNoLongerDisplayed();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (engine != null && shouldDestroyEngineWithHost()) {
            engine.destroy();
        }
        engine = null;
        super.onDetach();
    }
}
