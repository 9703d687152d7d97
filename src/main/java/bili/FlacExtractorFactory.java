/*
 * Supplies ExoPlayer extractors for FLAC: the no-argument form delegates to FlacExtractor.FACTORY,
 * and the URI form passes this factory, the URI and the map to ExtractorFactoryHelper.
 */
package bili;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;

import java.util.Map;

public final class FlacExtractorFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return FlacExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorFactoryHelper.createExtractors(FlacExtractorFactory.this, uri, map);
    }
}
