package com.tencent.mna.ztsdk.install;

import static org.junit.Assert.assertEquals;

import com.tencent.mna.ztsdk.SDKBootstrap;
import com.tencent.mna.ztsdk.cipher.BaseRequest;
import com.tencent.mna.ztsdk.core.config.ZTConfig;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallTipManagerTest {

    @Test
    public void aFailedUpdateKeepsTheStoredTips() throws Exception {
        SDKBootstrap.init(RuntimeEnvironment.getApplication(), false);
        String good = "{\"huawei\":{\"text\":\"tip\",\"img\":\"http://img/h.png\"}}";
        ZTConfig.writeConfig("sp_key_install_tip", good, true);
        Constructor<?> constructor = Class.forName(InstallTipManager.class.getName() + "$InstallTipRequest").getDeclaredConstructor();
        constructor.setAccessible(true);

        ((BaseRequest) constructor.newInstance()).getListener().onResponse(500, "{\"error\":\"busy\"}");

        assertEquals(good, ZTConfig.readConfig("sp_key_install_tip", ""));
        assertEquals("tip", InstallTipManager.INSTANCE.findTip("huawei", "").getText());
    }
}
