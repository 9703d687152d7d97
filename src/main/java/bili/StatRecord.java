/*
 * Plain mutable record of title, subtitle, URL, status, size and start and end times.
 */
package bili;

public class StatRecord {
    public String title;
    public String url;
    public String subtitle;
    public int status;
    public int width;
    public int height;
    public long startTime;
    public long endTime;
}
