/*
 * Enum of upload and download strategies, each with a fixed wire number in the style of protobuf.
 */
package bili;

public enum StrategyType implements ProtoInternal.EnumNumber {
  /**
   * <code>STRATEGY_UPLOAD_DOWNLOAD = 0;</code>
   */
  STRATEGY_UPLOAD_DOWNLOAD(0),
  /**
   * <code>STRATEGY_DOWNLOAD_NO_UPLOAD = 1;</code>
   */
  STRATEGY_DOWNLOAD_NO_UPLOAD(1),
  /**
   * <code>STRATEGY_UPLOAD_NO_DOWNLOAD = 2;</code>
   */
  STRATEGY_UPLOAD_NO_DOWNLOAD(2),
  /**
   * <code>STRATEGY_HOT_PUSH = 3;</code>
   */
  STRATEGY_HOT_PUSH(3),
  /**
   * Carries -1 and is never returned by forNumber.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * Returns -1 for UNRECOGNIZED.
   */
  public final int getNumber() {
    return value;
  }

  /**
   * Unknown numbers, including -1, return null rather than UNRECOGNIZED.
   */
  public static StrategyType forNumber(int value) {
    switch (value) {
      case 0: return STRATEGY_UPLOAD_DOWNLOAD;
      case 1: return STRATEGY_DOWNLOAD_NO_UPLOAD;
      case 2: return STRATEGY_UPLOAD_NO_DOWNLOAD;
      case 3: return STRATEGY_HOT_PUSH;
      default: return null;
    }
  }

  public final int value;

  private StrategyType(int value) {
    this.value = value;
  }
}
