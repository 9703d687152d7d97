package bili;

/**
 * Marks on the launch timer when the main page builds its side menu.
 */
public class DrawerInitHook {
    public static void onInit() {
        SharedHolder.instance.trace("MainActivity.initDrawer");
    }
}
