/*
 * Gathers positive ids in a shared singleton and sends them as one comma-separated stats event.
 * addId drops non-positive and already-pending ids and triggers report once ten are pending;
 * report can also be called directly to flush fewer. Both methods lock on the instance only while
 * touching the list, so the event is sent outside the lock.
 */
package bili;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Collects ids and reports them in batch.
 */
public class IdBatchReporter {
    private static final String TAG = "x91";

    private List<Long> pendingIds = new ArrayList<>();
    private static IdBatchReporter INSTANCE = new IdBatchReporter();

    private IdBatchReporter() {
        super();
    }

    public final static IdBatchReporter getInstance() {
        return INSTANCE;
    }

    public final void addId(long id) {
        if (id <= 0) {
            return;
        }

        synchronized (this) {
            if (pendingIds.contains(id)) {
                return;
            }
            pendingIds.add(id);
            // Example: after ids 1 to 10 the size reaches 10 and report sends
            // "1,2,3,4,5,6,7,8,9,10".
            if (pendingIds.size() < 10) {
                return;
            }
        }

        report();
    }

    public final void report() {
        StringBuffer sb = new StringBuffer();

        synchronized (this) {
            if (pendingIds.size() > 0) {
                for (int i = 0; i < pendingIds.size(); i++) {
                    sb.append(pendingIds.get(i));
                    if (i < pendingIds.size() - 1) {
                        sb.append(",");
                    }
                }
                // Building the string and clearing happen in one locked step, so ids added
                // afterwards go into the next batch.
                pendingIds.clear();
            }
        }

        if (sb.length() > 0) {
            Properties properties = new Properties();
            properties.put("ids", sb.toString());
            StatReporter.reportEvent("540", "22650", properties);

            TLog.d(TAG, "InformationReporter.doReport: id=" + sb.toString());
        }
    }

}
