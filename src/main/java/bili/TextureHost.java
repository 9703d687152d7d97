/*
 * Contract for an object that holds a SurfaceTexture, lets it be replaced and accepts a
 * SurfaceTextureReleaser listener.
 */
package bili;

import android.graphics.SurfaceTexture;

public interface TextureHost {
    SurfaceTexture getSurfaceTexture();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setTextureListener(SurfaceTextureReleaser surfaceTextureReleaser);
}
