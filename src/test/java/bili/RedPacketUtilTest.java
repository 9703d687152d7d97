package bili;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedPacketUtilTest {
    @Test
    public void aRedPacketNamesTheCurrencyOfTheStoredGameConfig() {
        GameToolsManager.getInstance().init(RuntimeEnvironment.getApplication());
        MmkvPrefs.getDefault().putStringCommit("20PKG_MONEY_JSON",
                "{\"currencyId\":3,\"currencyName\":\"金币\",\"exchangeRate\":0.1,\"maxCount\":50}");

        RedPacketConfig config = RedPacketUtil.loadPackageMoneyConfig(20);
        assertEquals("金币", RedPacketUtil.getPackageMoneyName(20));
        assertEquals(50, config.maxCount);
        assertEquals(0.1f, config.exchangeRate, 0.0001f);
        assertEquals("点券", RedPacketUtil.getPackageMoneyName(21));
    }
}
