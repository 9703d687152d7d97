package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupListAdapterTest {
    @Test
    public void zoneAreasShowTheirNamesAndHowManyServersAreOpen() throws Exception {
        JSONArray reply = new JSONArray("[{\"areaId\":1,\"areaName\":\"电信一区\",\"areaStatus\":1,\"servers\":["
                + "{\"serverId\":11,\"serverName\":\"A\",\"serverStatus\":1},"
                + "{\"serverId\":12,\"serverName\":\"B\",\"serverStatus\":0}]},"
                + "{\"areaId\":2,\"areaName\":\"网通一区\",\"servers\":[{\"serverId\":21,\"serverStatus\":2}]}]");
        List<AreaInfo> areas = AreaInfo.parseAreas(reply, new int[]{12});

        assertEquals(1, areas.get(0).onlineServerCount);
        assertTrue(areas.get(0).servers.get(1).recommended);

        GroupListAdapter adapter = new GroupListAdapter(RuntimeEnvironment.getApplication(), areas);
        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("网通一区", ((TextView) row.findViewById(ViewIds3.title)).getText().toString());
        assertEquals("(1/1)", ((TextView) row.findViewById(ViewIds3.count)).getText().toString());
    }

    @Test
    public void anAreaWithOpenServersShowsItsCount() throws Exception {
        JSONArray reply = new JSONArray("[{\"areaId\":1,\"areaName\":\"电信一区\",\"areaStatus\":1,\"servers\":["
                + "{\"serverId\":11,\"serverName\":\"A\",\"serverStatus\":1},"
                + "{\"serverId\":12,\"serverName\":\"B\",\"serverStatus\":0}]}]");
        List<AreaInfo> areas = AreaInfo.parseAreas(reply, new int[0]);

        GroupListAdapter adapter = new GroupListAdapter(RuntimeEnvironment.getApplication(), areas);
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        TextView count = (TextView) row.findViewById(ViewIds3.count);
        assertEquals("(1/2)", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
    }
}
