/*
 * Declares one method that builds a MediaResourceLoader from context and config.
 */
package bili;

import android.content.Context;

public interface SceneFactory {

    MediaResourceLoader create(Context context, MediaConfig config);
}
