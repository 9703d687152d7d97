/*
 * Supplies WAV extractors to the player. The no-argument form returns those of
 * WavExtractor.FACTORY, while the form taking a URI and response headers passes this factory to
 * ExtractorFactoryHelper.
 */
package bili;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

import java.util.Map;

public final class WavExtractorsFactory implements ExtractorsFactory {

  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    return ExtractorFactoryHelper.createExtractors(this, uri, responseHeaders);
  }

  @Override
  public Extractor[] createExtractors() {
    return WavExtractor.FACTORY.createExtractors();
  }
}
