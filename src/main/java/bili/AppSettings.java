/*
 * Global mutable settings: an enabled flag, a level and two string lists that start empty.
 */
package bili;

public class AppSettings {

    public static boolean enabled = false;

    public static int level = 0;

    public static String[] whitelist = new String[0];

    public static String[] blacklist = new String[0];
}
