/*
 * Immutable record of one event, filled from caller arguments plus values read from the running
 * device and process at construction time. The brand, model, OS release, SDK level, CPU ABI and
 * process uid are captured once in the constructor, so later device changes never reach an
 * existing instance.
 */
package bili;

import android.os.Build;

public final class DeviceInfo {
  public final long timestamp;
  public final int eventType;
  public final String tag;
  // 手机品牌
  public final String deviceBrand;
  // 手机型号
  public final String deviceModel;
  // 原生操作系统
  public final String osRelease;
  public final String extraOne;
  public final String extraTwo;
  public final int protocolVersion;
  public final String message;
  // uid
  public final int uid;
  // 原生接口版本
  public final int sdkVersion;
  public final String cpuAbi;
  public final String payload;

  public DeviceInfo(long timestamp, int eventType, String tag, String extraOne, String extraTwo,
                    String message, String payload) {
    this.timestamp = timestamp;
    this.tag = tag;
    this.eventType = eventType;
    this.deviceBrand = Build.BRAND;
    // The model comes from HelperUtils rather than Build.MODEL, and a fixed caller tag string is
    // passed along with the call.
    this.deviceModel = HelperUtils.getDeviceModel("bili.t3.<init>");
    this.osRelease = Build.VERSION.RELEASE;
    this.extraOne = extraOne;
    this.extraTwo = extraTwo;
    // Fixed at 3 for every instance; no constructor argument can change it.
    this.protocolVersion = 3;
    this.message = message;
    // Uid of the current process, not of the caller that supplied the event.
    this.uid = android.os.Process.myUid();
    this.sdkVersion = Build.VERSION.SDK_INT;
    this.cpuAbi = Build.CPU_ABI;
    this.payload = payload;
  }
}
