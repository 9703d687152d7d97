/*
 * Supplies ExoPlayer with AC-3 extractors. The no-argument form delegates to the stock
 * Ac3Extractor factory, and the URI-aware form goes through ExtractorFactories with this factory.
 */
package bili;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;

import java.util.List;
import java.util.Map;

/**
 * An {@link com.google.android.exoplayer2.extractor.ExtractorsFactory} that provides the extractors of
 * {@link Ac3Extractor}.
 */
public final class Ac3ExtractorsFactory implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return Ac3Extractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(
            Uri uri, Map<String, List<String>> responseHeaders) {
        // The URI and response headers go to ExtractorFactories along with this instance, which
        // decides how they are used.
        return ExtractorFactories.createExtractors(this, uri, responseHeaders);
    }
}
