/*
 * Contract that maps an integer episode id to a MediaResource.
 */
package bili;

import tv.danmaku.model.MediaResource;

public interface MediaResourceResolver {
    MediaResource resolve(int episodeId);
}
