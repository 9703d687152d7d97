/*
 * Reads a boolean flag after reloading PreferenceStore. Missing keys read false, and the class
 * lock serializes calls.
 */
package bili;

public class PreferenceFlags {

    public static synchronized boolean isFlagEnabled(String key) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(GameToolsManager.getInstance().getContext());
        preferenceStore.reload();
        return preferenceStore.getBoolean(key, false);
    }
}
