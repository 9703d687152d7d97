/*
 * An ExoPlayer ExtractorsFactory whose two creation methods both hand off to
 * ExtractorFactoryHelper. The plain form takes its array from emptyExtractors, and the URI form
 * passes this factory, the URI and the map along.
 */
package bili;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class EmptyExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return ExtractorFactoryHelper.emptyExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorFactoryHelper.createExtractors(this, uri, map);
    }
}
