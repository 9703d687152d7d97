package bili;

/**
 * Whether pagers move to a tapped tab with a scroll animation; off for the games whose pages do
 * not scroll (set when the app starts).
 */
public class ViewPagerConsts {
    public static boolean enableScrollTabHost = true;
}
