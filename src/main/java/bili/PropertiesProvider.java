/*
 * Supplies an Android Context and a Properties set looked up by configuration name.
 */
package bili;

import android.content.Context;

import java.util.Properties;

public interface PropertiesProvider {
    Context getContext();

    Properties getProperties(String configName);
}
