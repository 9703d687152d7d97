package com.tencent.wegame.common.servicecenter;

import static org.junit.Assert.assertEquals;

import bili.ServiceBinding;

import com.tencent.gamehelper.ServiceState;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCenterTest {

    public static class SessionProvider {
        @ServiceBinding(service_key = "service_login_get_session")
        public Object getLoginSession(Map<String, Object> input) {
            return "token-of-" + input.get("user");
        }
    }

    @Test
    public void answersAKeyFromTheBoundMethodAndFailsAnUnknownOne() {
        ServiceCenter center = ServiceCenter.getInstance();
        center.registerService("service_login_get_session", new SessionProvider());
        Object[] got = new Object[2];

        center.callService("service_login_get_session", Collections.singletonMap("user", (Object) "7"),
                (state, result) -> { got[0] = state; got[1] = result; });
        assertEquals(ServiceState.SUCCESS, got[0]);
        assertEquals("token-of-7", got[1]);

        center.callService("no_such_service", null, (state, result) -> { got[0] = state; got[1] = result; });
        assertEquals(ServiceState.FAIL, got[0]);
    }
}
