package bili;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A netbar's detail page: its computers form a table with one cell for each listed column, in the
 * columns' order, and the first picture is the cover.
 */
@RunWith(RobolectricTestRunner.class)
public class NetbarDetailTest {

    @Test
    public void computersAreReadByTheListedColumnsAndTheFirstPictureIsTheCover() throws Exception {
        JSONObject data = new JSONObject()
                .put("name", "Bar 1")
                .put("cleId", 12)
                .put("images", new JSONArray().put(new JSONObject().put("url", "http://img/1")).put(new JSONObject().put("url", "http://img/2")))
                .put("props", new JSONArray().put(new JSONObject().put("name", "Wi-Fi").put("icon", "http://icon/wifi")))
                .put("computers", new JSONObject()
                        .put("columns", new JSONArray().put("area").put("cpu"))
                        .put("list", new JSONArray().put(new JSONObject().put("cpu", "i7").put("area", "VIP").put("price", "9"))));

        NetbarDetail detail = NetbarDetail.parse(data);

        assertEquals("Bar 1", detail.name);
        assertEquals(12L, detail.circleId);
        assertEquals("http://img/1", detail.coverUrl);
        assertEquals(2, detail.images.size());
        assertEquals("Wi-Fi", detail.props.get(0).name);
        assertEquals(1, detail.computerRows.size());
        assertEquals(Arrays.asList("VIP", "i7"), detail.computerRows.get(0).values);
    }
}
