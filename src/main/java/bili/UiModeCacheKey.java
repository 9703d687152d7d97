/*
 * Builds a cache key from the AppVersionSignature key plus the configuration's night-mode bits, so
 * keys made under different night settings never compare equal. The digest, equals and hashCode
 * all use the same two fields.
 */
package bili;

import android.content.Context;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeCacheKey implements Key {
  private final Key cacheKey;
  private final int uiMode;

  private UiModeCacheKey(int uiMode, Key cacheKey) {
    this.uiMode = uiMode;
    this.cacheKey = cacheKey;
  }

  @NonNull
  public static Key create(@NonNull Context context) {
    Key obtain = AppVersionSignature.obtain(context);
    // only the night mode bits of the UI mode take part in the key
    return new UiModeCacheKey(context.getResources().getConfiguration().uiMode & 48, obtain);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    this.cacheKey.updateDigest(messageDigest);
    // ByteBuffer writes the int big-endian, so a uiMode of 32 appends bytes 0, 0, 0, 32 after the
    // wrapped key's digest.
    messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof UiModeCacheKey)) {
      return false;
    }
    UiModeCacheKey that = (UiModeCacheKey) obj;
    if (this.uiMode != that.uiMode || !this.cacheKey.equals(that.cacheKey)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return ConcurrentQueues.hash(this.cacheKey, this.uiMode);
  }
}
