/*
 * Mutable static endpoint settings: one host name and four port numbers.
 */
package bili;

public class ServerConfig {
    public static String host = "vod2.qcloud.com";

    public static int portPrimary = 10001;

    public static int portSecondary = 20001;

    public static int portTertiary = 10002;

    public static int portQuaternary = 40001;
}
