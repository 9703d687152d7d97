/*
 * Receives broadcasts from other processes that name a preferences file and its changed keys. It
 * tells the matching in-memory BatchedSharedPreferences that those keys changed. It first finds
 * the package's map in PreferencesRegistry.refCache and then the instance by name, locking each
 * map while it reads it.
 */
package bili;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public final class CacheInvalidationReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    Handler handler = PreferencesRegistry.handler;
    // Broadcasts sent from this process are ignored.
    if (Checks.areEqual(intent.getStringExtra("extra:process"),
        Preconditions.getDefaultConfig().getProcessName())) {
      return;
    }
    String name = intent.getStringExtra("extra:name");
    ArrayList<String> modifiedKeys = intent.getStringArrayListExtra("extra:keys");
    // Both extras must be present, or the broadcast is dropped.
    if (name == null || modifiedKeys == null) {
      return;
    }
    Map<String, WeakReference<BatchedSharedPreferences>> names;
    synchronized (PreferencesRegistry.refCache) {
      names = PreferencesRegistry.refCache.get(context.getPackageName());
    }
    if (names == null) {
      return;
    }
    BatchedSharedPreferences prefs;
    synchronized (names) {
      WeakReference<BatchedSharedPreferences> reference = names.get(name);
      // The instance may already have been garbage collected, in which case there is nothing to
      // refresh.
      prefs = reference != null ? reference.get() : null;
    }
    if (prefs != null) {
      BatchedSharedPreferences.notifyKeysChanged(prefs, modifiedKeys, false, null, 4, null);
    }
  }
}
