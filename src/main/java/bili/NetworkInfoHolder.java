package bili;

/**
 * What one host lookup gathers: the host, the Wi-Fi SSID, the local DNS answer and its timing.
 */
public class NetworkInfoHolder {
    public String host;
    public String ssid;
    public String localDns;
    public long startTimeMillis;
    public long costTimeMillis;
}
