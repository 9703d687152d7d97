/*
 * Provides media extractors. The no-argument form returns what the AMR extractor factory creates,
 * and the URI-and-map form hands this factory, the URI and the map to a shared helper.
 */
package bili;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;

import java.util.Map;

public final class DefaultExtractorsFactory2 implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return AmrExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorFactories.createExtractors(this, uri, map);
    }
}
