/*
 * Collects feed exposure and click ids into batches and sends them as PenguinReportScene requests
 * through NetSceneQueue's background sender. addExposeId and addClickId queue distinct positive
 * ids and send a batch once ten are pending. flushAll sends whatever is pending and then resets
 * all id state. The other report methods send one id at once. Every report carries the sourceId
 * set by setSourceId and an "infoAction" JSON string built by ReportBuilder.
 */
package bili;

import android.util.Log;

import com.tencent.gamehelper.statistics.app.PenguinReportScene;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeReporter {
    /**
     * Number of pending ids that triggers a batch send in addExposeId and addClickId.
     */
    private final int batchSize = 10;
    /**
     * Counts ids added to exposeIds since the last send; addExposeId keeps it equal to that map's
     * size.
     */
    private int exposeCount = 0;
    private int clickCount = 0;
    /**
     * Sent in every report; it stays 0 until setSourceId is called.
     */
    private long sourceId = 0;
    private Map<Long, Long> exposeIds = new ConcurrentHashMap();
    private Map<Long, Long> clickIds = new ConcurrentHashMap();
    /**
     * Holds ids already recorded by either addExposeId or addClickId. Only flushAll empties it, so
     * an id is recorded once per flush cycle across both kinds.
     */
    private Map<Long, Long> reportedIds = new ConcurrentHashMap();

    private void reportExposeIds() {
        Map<String, Object> reportData = new HashMap();
        Set<Long> feedIds = exposeIds.keySet();
        if (feedIds != null && feedIds.size() > 0) {
            Iterator iterator = feedIds.iterator();
            // The ids are joined with a trailing comma, e.g. ids 5 and 9 give "5,9,", in the map's
            // iteration order; nothing is sent when no ids are pending.
            String ids = "";
            while (iterator.hasNext()) {
                ids += iterator.next() + ",";
            }
            reportData.put("iInfoIds", ids);
            // Action 1 marks an exposure batch.
            reportData.put("infoAction", ReportBuilder.create()
                    .action(1)
                    .sourceId(sourceId)
                    .build().toString());
            PenguinReportScene scene = new PenguinReportScene(reportData);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    private void reportClickIds() {
        Map<String, Object> reportData = new HashMap();
        Set<Long> clickFeeds = clickIds.keySet();
        if (clickFeeds != null && clickFeeds.size() > 0) {
            Iterator iterator = clickFeeds.iterator();
            String ids = "";
            while (iterator.hasNext()) {
                ids += iterator.next() + ",";
            }
            reportData.put("iInfoIds", ids);
            // Same format as reportExposeIds, with action 4 for a click batch.
            reportData.put("infoAction", ReportBuilder.create()
                    .action(4)
                    .sourceId(sourceId)
                    .build().toString());
            PenguinReportScene scene = new PenguinReportScene(reportData);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    public void addExposeId(long feedId) {
        // Non-positive ids are ignored.
        if (feedId <= 0) {
            return;
        }
        // An id is queued only if it is neither pending nor seen since the last flushAll; a repeat
        // leaves the count unchanged.
        if (!exposeIds.containsKey(feedId) && !reportedIds.containsKey(feedId)) {
            Log.i("jdoe", "addExposeInfoId:  " + feedId);
            exposeIds.put(feedId, feedId);
            reportedIds.put(feedId, feedId);
            exposeCount += 1;
        }
        // Checked on every call, so the tenth distinct id sends the batch. The pending map is then
        // emptied and the count reset, while reportedIds keeps its ids.
        if (exposeCount >= batchSize) {
            reportExposeIds();
            exposeIds.clear();
            exposeCount = 0;
            reportedIds.putAll(exposeIds);
        }
    }

    public void addClickId(long feedId) {
        if (feedId <= 0) {
            return;
        }
        // Same dedup and batching rules as addExposeId, against the same reportedIds map, so an id
        // already exposed is not queued as a click until flushAll.
        if (!clickIds.containsKey(feedId) && !reportedIds.containsKey(feedId)) {
            clickIds.put(feedId, feedId);
            reportedIds.put(feedId, feedId);
            clickCount += 1;
        }
        if (clickCount >= batchSize) {
            reportClickIds();;
            clickIds.clear();
            clickCount = 0;
            reportedIds.putAll(clickIds);
        }
    }

    public void flushAll() {
        // Each helper sends only if its map is non-empty, so a flush with nothing pending sends
        // nothing; clearing reportedIds afterwards lets every id be recorded again.
        reportExposeIds();
        reportClickIds();;
        exposeIds.clear();
        exposeCount = 0;
        clickIds.clear();
        clickCount = 0;
        reportedIds.clear();
    }

    /**
     * Sends one read report (action 3) at once, with no batching or dedup; hasImage goes out as 1
     * or 0 and hasVideo as videoFlag 2 or 1.
     */
    public void reportInfoDetail(long feedId, int feedType, long playTime, int duration, int fontSize, boolean hasImage, boolean hasVideo) {
        if (feedId <= 0) {
            return;
        }
        Map<String, Object> reportData = new HashMap();
        // Here iInfoIds holds the single id as a number, not the comma-joined string of the batch
        // reports.
        reportData.put("iInfoIds", feedId);
        reportData.put("infoAction", ReportBuilder.create()
                .action(3)
                .sourceId(sourceId)
                .playTime(playTime)
                .duration(duration)
                .fontSize(fontSize)
                .hasImage(hasImage)
                .videoFlag(hasVideo ? 2 : 1)
                .feedType(feedType)
                .build().toString());

        PenguinReportScene scene = new PenguinReportScene(reportData);
        NetSceneQueue.getInstance().sendInBackground(scene);

    }

    /**
     * Sends an operation report (action 6) at once; the state argument is written into the
     * feedType field.
     */
    public void reportInfoOperation(long feedId, int operation, int state) {
        if (feedId <= 0) {
            return;
        }
        Map<String, Object> reportData = new HashMap();
        reportData.put("iInfoIds", feedId);
        reportData.put("infoAction", ReportBuilder.create()
                .action(6)
                .operation(operation)
                .sourceId(sourceId)
                .feedType(state)
                .build().toString());

        PenguinReportScene scene = new PenguinReportScene(reportData);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Sends a play report (action 7) with play time and video flag; reportPlay uses the same
     * action code but carries its mode in operation instead.
     */
    public void reportInfoPlay(long feedId, int feedType, long playTime, boolean hasVideo) {
        if (feedId <= 0) {
            return;
        }
        Map<String, Object> reportData = new HashMap();
        reportData.put("iInfoIds", feedId);
        reportData.put("infoAction", ReportBuilder.create()
                .action(7)
                .sourceId(sourceId)
                .playTime(playTime)
                .videoFlag(hasVideo ? 2 : 1)
                .feedType(feedType)
                .build().toString());

        PenguinReportScene scene = new PenguinReportScene(reportData);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * The video of a detail page started by itself (mode 0) or waits for a tap (mode 1); the
     * place the page was opened from goes in the feedType field.
     */
    public void reportPlay(long feedId, int mode, int openSource) {
        if (feedId <= 0) {
            return;
        }
        Map<String, Object> reportData = new HashMap();
        reportData.put("iInfoIds", feedId);
        reportData.put("infoAction", ReportBuilder.create()
                .action(7)
                .operation(mode)
                .sourceId(sourceId)
                .feedType(openSource)
                .build().toString());

        PenguinReportScene scene = new PenguinReportScene(reportData);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * sourceId is read when a report is built, so the new value also applies to batches still
     * pending.
     */
    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The "infoAction" JSON of a report: the action code (1 exposed, 3 read, 4 clicked,
     * 6 operated, 7 played), the list it came from and the details the action has.
     */
    static class ReportBuilder {
        /**
         * Filled by the chained setters and returned as is by build.
         */
        private final JSONObject json = new JSONObject();

        static ReportBuilder create() {
            return new ReportBuilder();
        }

        /**
         * A JSONException is logged and swallowed, so the failing field is left out and the chain
         * still returns this builder.
         */
        private ReportBuilder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                Log.e("ExposeReporter", "report field " + key, e);
            }
            return this;
        }

        ReportBuilder action(int action) {
            return put("action", action);
        }

        ReportBuilder sourceId(long sourceId) {
            return put("sourceId", sourceId);
        }

        ReportBuilder playTime(long playTime) {
            return put("playTime", playTime);
        }

        ReportBuilder duration(int duration) {
            return put("duration", duration);
        }

        ReportBuilder fontSize(int fontSize) {
            return put("fontSize", fontSize);
        }

        ReportBuilder hasImage(boolean hasImage) {
            // The boolean is sent as 1 or 0.
            return put("hasImage", hasImage ? 1 : 0);
        }

        ReportBuilder videoFlag(int videoFlag) {
            return put("videoFlag", videoFlag);
        }

        ReportBuilder feedType(int feedType) {
            return put("feedType", feedType);
        }

        ReportBuilder operation(int operation) {
            return put("operation", operation);
        }

        /**
         * Returns the builder's own object, so the caller's toString captures every field set so
         * far.
         */
        JSONObject build() {
            return json;
        }
    }
}
