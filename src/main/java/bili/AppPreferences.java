/*
 * Declares an interface adding no members to Android's SharedPreferences.
 */
package bili;

import android.content.SharedPreferences;

public interface AppPreferences extends SharedPreferences {}
