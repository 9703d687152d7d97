/*
 * Declares three static callbacks for panel state, content type and tab position.
 */
package bili;

public class PanelEvents {

   public static void onPanelState(int panelState) {
   }

   public static void onContentType(int contentType) {
   }

   public static void onTabPosition(int tabPos) {
   }
}
