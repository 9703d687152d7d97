/*
 * Shared action that casts each listener to VideoPlayer.PlayerListener and calls onVideoSetChanged
 * on it.
 */
package bili;

public final class VideoSetNotifier<E> implements LayerAction {
   public static final VideoSetNotifier instance = new VideoSetNotifier<>();

   @Override
   public void dispatch(Object listener) {
      ((VideoPlayer.PlayerListener)listener).onVideoSetChanged();
   }
}
