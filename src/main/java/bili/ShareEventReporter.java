/*
 * Reports one stat event under "21706", using properties created for "504" plus the start time
 * formatted with StatReporter.TIME_FORMAT and the account's userId and token.
 */
package bili;

import android.text.format.DateFormat;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.Properties;

/**
 * 事件统计
 */


public class ShareEventReporter {

    public static void reportStartEvent() {
        Properties params = StatReporter.createProperties("504");
        AccountMgr accountMgr = AccountMgr.getInstance();
        // Platform account info is expected to be present here, because its fields are read
        // without a null check.
        PlatformAccountInfo info = accountMgr.getPlatformAccountInfo();
        params.put("eventStartTime", DateFormat
                .format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
        params.put("userId", info.userId);
        params.put("token", info.token);

        StatReporter.report("21706", params);
    }

}
