/*
 * Returns two static AppConfig values unchanged through getAppUrl and getWebUrl.
 */
package bili;

public class UrlConfig {

    public static String getAppUrl() {
        return AppConfig.qqAppId;
    }

    public static String getWebUrl() {
        return AppConfig.wechatAppId;
    }
}
