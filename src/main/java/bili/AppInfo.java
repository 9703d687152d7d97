/*
 * Read-only contract for a client's app key, secret, version code and name, package, platform,
 * mobi app, device and did.
 */
package bili;

public interface AppInfo {
    String getAppKey();
    String getSecret();
    int getVersionCode();
    String getVersionName();
    String getPackageName();
    String getPlatform();
    String getMobiApp();
    String getDevice();
    String getDid();
}
