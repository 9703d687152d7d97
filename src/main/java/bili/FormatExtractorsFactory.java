/*
 * Extractor factory that holds one Format. The no-argument method builds extractors from that
 * format. The Uri and header-map variant hands this factory to a helper.
 */
package bili;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import java.util.Map;

public final class FormatExtractorsFactory implements ExtractorsFactory {
    public final Format format;

    public FormatExtractorsFactory(Format format) {
        this.format = format;
    }

    @Override
    public final Extractor[] createExtractors() {
        return DefaultMediaSourceFactory.a(format);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorFactoryHelper.createExtractors(this, uri, map);
    }
}
