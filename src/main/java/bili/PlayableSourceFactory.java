/*
 * Creates a MediaResourceResolveTask from the resource that the given config resolves for the
 * context. Both arguments are null-checked first. The task receives the application context, which
 * is checked too.
 */
package bili;

import android.content.Context;

public final class PlayableSourceFactory implements SceneFactory {

    @Override
    public MediaResourceLoader create(Context context, MediaItem.MediaConfig playableParams) {
        Preconditions.checkParameterNotNull(context, "context");
        Preconditions.checkParameterNotNull(playableParams, "playableParams");
        MediaResource source = playableParams.getResource(context);
        Context appContext = context.getApplicationContext();
        Preconditions.checkExpressionNotNull(appContext, "context.applicationContext");
        return new MediaResourceResolveTask(appContext, source);
    }
}
