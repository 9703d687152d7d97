/*
 * Creates a task that resolves a media resource, reporting to the given callback and listener.
 */
package bili;

import tv.danmaku.model.MediaResource;

public interface MediaResolverFactory {

    AbstractTask<?> createResolver(MediaResource mediaResource, ResourceCallback
        callback, AbstractTask.TaskListener listener);
}
