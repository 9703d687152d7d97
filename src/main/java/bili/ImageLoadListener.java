package bili;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;

/**
 * Used to be notified when a particular model has been fetched.
 */
public interface ImageLoadListener {

      /**
       * Returns the model whose load this listener follows.
       */
      Object model();
  /**
   * Called when the image could not be loaded.
   */
  void onLoadFailed(GlideException e);

  /**
   * Called when an image has been successfully loaded.
   * @param resource the loaded resource.
   * @param dataSource The data source we loaded the resource from.
   */
  void onResourceReady(Resource<?> resource, DataSource dataSource);
}
