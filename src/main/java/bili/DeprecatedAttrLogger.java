/*
 * Logs a warning under the PullToRefresh tag that names a deprecated attribute and its
 * replacement.
 */
package bili;

import android.util.Log;

public class DeprecatedAttrLogger
{
	public static final String DEFAULT_TAG = "PullToRefresh";

	public static void logDeprecatedAttr(String attrName, String altAttrName)
	{
		Log.w(DEFAULT_TAG,
			"You're using the deprecated " + attrName + " attr, please switch over to " + altAttrName);
	}
}
