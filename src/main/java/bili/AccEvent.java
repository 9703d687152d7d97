/*
 * Carries a bound flag together with an accessibility service reference as one value, and toString
 * prints both under the labels mIsBind and mAccessibilityService.
 */
package bili;

import com.tencent.game.pluginmanager.accessibility.MyAccessibilityService;

public class AccEvent {

  public boolean isBound;
  public MyAccessibilityService accessibilityService;

  public AccEvent(boolean isBound, MyAccessibilityService accessibilityService) {
    this.isBound = isBound;
    this.accessibilityService = accessibilityService;
  }

  @Override
  public String toString() {
    return "AccEvent{" +
    "mIsBind=" + isBound +
    ", mAccessibilityService=" + accessibilityService +
    '}';
  }
}
