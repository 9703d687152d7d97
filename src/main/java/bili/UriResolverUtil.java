/*
 * Offers a static helper that ignores the ExoPlayer resolver it is given and hands back the Uri it
 * received.
 */
package bili;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.ResolvingDataSource;

public final class UriResolverUtil {
    /**
     * Returns the given uri unchanged.
     */
    public static Uri resolveIdentity(ResolvingDataSource.Resolver resolver,  Uri identity) {
        return identity;
    }
}
