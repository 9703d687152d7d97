/*
 * Abstract Task producing MediaResource values, keyed by an empty nested class.
 */
package bili;

import tv.danmaku.model.MediaResource;

public abstract class MediaResourceLoader extends Task<MediaResource, MediaResourceLoader.Key> {

    public static final class Key {
    }
}
