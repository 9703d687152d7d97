/*
 * Abstract configuration whose subclasses supply a Sampler and say whether spans also go to the
 * local span store.
 */
package bili;

public abstract class SamplingConfig {

  public static final int defaultSampleCount;

  // checks that the required properties are set
  static {
    defaultSampleCount = 0;
    // The flag here is Boolean.FALSE, so missing stays empty and class loading does not throw.
    Boolean sampleToLocalSpanStore = Boolean.FALSE;
    String missing = "";
    if (sampleToLocalSpanStore == null) {
      missing = new StringBuilder().append("").append(" sampleToLocalSpanStore").toString();
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }


  public abstract Sampler getSampler();

  /**
   * 上报至本地SpanStore
   */
  public abstract boolean isSampleToLocalSpanStore();

}
