/*
 * Plain holder for a link's title, cover and URL strings.
 */
package bili;

public class LinkInfo {
    public String title;
    public String cover;
    public String url;
}
