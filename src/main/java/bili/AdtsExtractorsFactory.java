/*
 * Supplies ExoPlayer with ADTS extractors. The no-argument call asks the library's AdtsExtractor
 * factory for its array. The overload that takes a URI and response headers instead hands this
 * factory and both arguments to pm0.a.
 */
package bili;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

import java.util.Map;

public final class AdtsExtractorsFactory implements ExtractorsFactory {
    @Override  // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        return AdtsExtractor.FACTORY.createExtractors();
    }

    /**
     * This overload passes the factory itself to pm0.a instead of calling AdtsExtractor.FACTORY
     * directly.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return pm0.a(this, uri, responseHeaders);
    }
}
