/*
 * Plain mutable holder for a title, URL, id and JSON extras.
 */
package bili;

import org.json.JSONObject;

public class JsonPayload {
  public String title;
  public String url;
  public JSONObject extras;
  public String id;
}
