package bili;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.bible.skin.interfaces.SkinType;
import com.tencent.common.log.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads skin packages and holds the current one. A skin is a resource package (NAME.skin); a
 * BUILTIN skin ships in the app's assets under skins/ and is copied to the app's files before it
 * is opened. While a skin is current, MainApplication hands out its resources; switching or
 * restoring the default has every listening view draw again.
 */
public class SkinLoader {
    private static final String TAG = "SkinLoader";
    private static final String SKIN_DIR = "skins";

    private static volatile SkinLoader instance;

    private final List<WeakReference<SkinListener>> listeners = new ArrayList<>();
    private final Map<String, Resources> loaded = new HashMap<>();
    private final Map<String, String> packages = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private SkinConfig config;
    private SkinOptions options;
    private Resources currentResources;
    private String currentSkin;
    private String currentPackage;

    private SkinLoader() {
    }

    public static SkinLoader getInstance() {
        if (instance == null) {
            synchronized (SkinLoader.class) {
                if (instance == null) {
                    instance = new SkinLoader();
                }
            }
        }
        return instance;
    }

    public void init(Context context, SkinConfig skinConfig) {
        this.appContext = context.getApplicationContext();
        this.config = skinConfig;
    }

    public void setOptions(SkinOptions skinOptions) {
        this.options = skinOptions;
    }

    /** Listeners are held weakly, so a view that is gone drops out by itself. */
    public synchronized void addListener(SkinListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /** The resources of the current skin, or null while the default skin is in use. */
    public Resources getResources() {
        return currentResources;
    }

    /** The package name of the current skin, where its resources are looked up by name. */
    public String getSkinPackageName() {
        return currentPackage;
    }

    /** The resources of the given skin package, loaded once; null when it cannot be opened. */
    public synchronized Resources getSkinResources(Context context, String skinFileName, SkinType type) {
        Resources resources = loaded.get(skinFileName);
        if (resources != null) {
            return resources;
        }
        Context base = context != null ? context.getApplicationContext() : appContext;
        if (base == null) {
            return null;
        }
        try {
            File file = skinFile(base, skinFileName, type);
            if (file == null) {
                return null;
            }
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assets, file.getAbsolutePath());
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                return null;
            }
            Resources host = base.getResources();
            resources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
            PackageInfo info = base.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            loaded.put(skinFileName, resources);
            packages.put(skinFileName, info != null ? info.packageName : base.getPackageName());
            return resources;
        } catch (Exception e) {
            TLog.e(TAG, "load skin " + skinFileName + " failed", e);
            return null;
        }
    }

    /**
     * Makes the skin current; when it cannot be loaded the default skin is restored instead. The
     * callback hears of either, as SkinManager's own no-skin case does.
     */
    public void switchSkin(String skinFileName, SkinCallback callback, SkinType type) {
        Resources resources = getSkinResources(appContext, skinFileName, type);
        if (resources == null) {
            TLog.e(TAG, "switchSkin: no skin " + skinFileName);
            restoreDefaultSkin();
        } else {
            currentResources = resources;
            currentSkin = skinFileName;
            currentPackage = packages.get(skinFileName);
            notifyListeners();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void restoreDefaultSkin() {
        if (currentResources == null) {
            return;
        }
        currentResources = null;
        currentSkin = null;
        currentPackage = null;
        notifyListeners();
    }

    /** Makes the skin current for this activity's views and has them draw again. */
    public void applySkin(Activity activity, String skinFileName) {
        if (activity == null) {
            return;
        }
        if (!skinFileName.equals(currentSkin)) {
            Resources resources = getSkinResources(activity, skinFileName, SkinType.BUILTIN);
            if (resources == null) {
                return;
            }
            currentResources = resources;
            currentSkin = skinFileName;
            currentPackage = packages.get(skinFileName);
        }
        redraw(activity.getWindow().getDecorView());
    }

    private File skinFile(Context context, String skinFileName, SkinType type) throws Exception {
        File dir = new File(context.getFilesDir(), SKIN_DIR);
        File file = new File(dir, skinFileName);
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        if (type != SkinType.BUILTIN) {
            return null;
        }
        InputStream in;
        try {
            in = context.getAssets().open(SKIN_DIR + "/" + skinFileName);
        } catch (Exception e) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            in.close();
            return null;
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private void notifyListeners() {
        final List<View> views = new ArrayList<>();
        synchronized (this) {
            Iterator<WeakReference<SkinListener>> it = listeners.iterator();
            while (it.hasNext()) {
                SkinListener listener = it.next().get();
                if (listener == null) {
                    it.remove();
                } else if (listener instanceof View) {
                    views.add((View) listener);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (View view : views) {
                    redraw(view);
                }
            }
        });
    }

    private static void redraw(View view) {
        view.invalidate();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                redraw(group.getChildAt(i));
            }
        }
    }
}
