package bili;

import org.json.JSONArray;

/**
 * The part of the map on screen, as MapMarkerManager measures it: top-left latitude and
 * longitude, then bottom-right latitude and longitude. A measure that failed leaves fewer values
 * and the region is not valid.
 */
public class MapRegion {
    public final JSONArray bounds;

    public MapRegion(JSONArray bounds) {
        this.bounds = bounds != null ? bounds : new JSONArray();
    }

    public boolean isValid() {
        return bounds.length() == 4;
    }
}
