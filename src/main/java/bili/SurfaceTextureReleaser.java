/*
 * Callback interface handed a SurfaceTexture to release.
 */
package bili;

import android.graphics.SurfaceTexture;

public interface SurfaceTextureReleaser {

  void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
