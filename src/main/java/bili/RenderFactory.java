package bili;

import android.content.Context;

/**
 * Creates a {@link RenderRequest} for the given task.
 */
public interface RenderFactory {

  /**
   * Builds one render request from the context, state provider and task.
   */
  RenderRequest create(Context context, MediaStateProvider worker, AbstractTask<?> render);
}
