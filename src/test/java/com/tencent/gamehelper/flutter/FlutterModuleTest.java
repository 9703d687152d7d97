package com.tencent.gamehelper.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.android.FlutterFragment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterModuleTest {

    @Test
    public void createsPageFragmentForRouteWithItsQueryAsParams() {
        Map<String, Object> args = new HashMap<>();
        args.put("route", "page/detail?id=3");
        FlutterFragment fragment = (FlutterFragment) FlutterModule.createFragmentFromArgs(args);
        assertEquals("page/detail", fragment.getInitialRoute());
        assertEquals("3", ((Map<?, ?>) fragment.getArguments().getSerializable("params")).get("id"));
    }

    @Test
    public void pageKeepsTheCallersParams() {
        Map<String, Object> args = new HashMap<>();
        args.put("route", "pageInfoVideoList");
        HashMap<String, Object> params = new HashMap<>();
        params.put("iInfoId", 9201L);
        args.put("params", params);
        FlutterFragment fragment = (FlutterFragment) FlutterModule.createFragmentFromArgs(args);
        assertEquals(9201L, ((Map<?, ?>) fragment.getArguments().getSerializable("params")).get("iInfoId"));
    }

    @Test
    public void noFragmentWithoutRoute() {
        assertNull(FlutterModule.createFragmentFromArgs(new HashMap<>()));
    }
}
