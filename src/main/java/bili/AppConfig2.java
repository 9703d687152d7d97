/*
 * Holds process-wide settings as public static fields. They have no initializer or
 * synchronization, and callers read and write them directly.
 */
package bili;

public class AppConfig2 {

    public static int limitA;

    public static int limitB;

    public static String configA;

    public static String configB;

    public static long timeoutA;

    public static long timeoutB;

    public static String configE;

    public static String configF;

    public static String configG;
}
