package bili;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

/**
 * Helper class providing methods to work with content metadata.
 */
public final class ContentMetadataUtils {

    /**
     * Gets the content's length or -1 if it is unknown.
     */
    public static long getContentLength(ContentMetadata metadata) {
        // The L literal selects the long overload, so -1 comes back when no length is stored.
        return metadata.get("exo_len", -1L);
    }

    /**
     * Gets the {@code Uri} of the last redirection, or {@code null} if no redirection has been performed.
     */
    @Nullable
    public static Uri getRedirectUri(ContentMetadata metadata) {
        // The String cast picks the String overload of get; a bare null would be ambiguous.
        String redirectUri = metadata.get("exo_redir", (String) null);
        return redirectUri != null ? Uri.parse(redirectUri) : null;
    }
}
