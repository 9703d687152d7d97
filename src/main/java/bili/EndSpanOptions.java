/*
 * Immutable value pairing a sampleToLocalSpanStore flag with an optional SpanStatus, exposed
 * through the SamplingConfig getters.
 */
package bili;

public final class EndSpanOptions extends SamplingConfig {
  public final boolean sampleToLocalSpanStore;
  public final SpanStatus status;

  public EndSpanOptions(boolean sampleToLocalSpanStore, SpanStatus status) {
    this.sampleToLocalSpanStore = sampleToLocalSpanStore;
    this.status = status;
  }

  @Override
  public boolean getSampleToLocalSpanStore() {
    return sampleToLocalSpanStore;
  }

  @Override
  public SpanStatus getStatus() {
    return status;
  }

  /**
   * Accepts any SamplingConfig, not only EndSpanOptions, and compares through its getters; a null
   * status matches only a null status.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SamplingConfig) {
      SamplingConfig that = (SamplingConfig) o;
      if (sampleToLocalSpanStore == that.getSampleToLocalSpanStore()) {
        SpanStatus otherStatus = that.getStatus();
        if (status == null ? otherStatus == null : status.equals(otherStatus)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Takes Boolean.hashCode's 1231 or 1237 for the flag, XORs it with 1000003 and multiplies by
    // 1000003, then XORs in the status hash, or 0 when status is null; for true and a null status
    // the result is (1231 ^ 1000003) * 1000003.
    int h = ((sampleToLocalSpanStore ? 1231 : 1237) ^ 1000003) * 1000003;
    return h ^ (status == null ? 0 : status.hashCode());
  }

  @Override
  public String toString() {
    return "EndSpanOptions{sampleToLocalSpanStore=" + sampleToLocalSpanStore + ", status=" + status + "}";
  }
}
