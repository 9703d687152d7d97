/*
 * Collects key-value pairs for one event in a concurrent map. On doReport it hands the whole map,
 * the event name and the event's real-time setting to the channel, then logs what was sent.
 * putWithSeparator joins a new value onto an existing one instead of replacing it.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.core.MnaConfig;
import com.tencent.mna.base.utils.Log2;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * key-value形式的事件上报实现类
 */
class MapReporter extends AbstractReporter {

    protected ReportEventConfig event;

    protected Map<String, String> entries;

    protected ReportChannel channel;

    MapReporter(ReportEventConfig event, ReportChannel channel) {
        // ConcurrentHashMap throws NullPointerException on a null key or value, so put and
        // putWithSeparator reject nulls.
        this.entries = new ConcurrentHashMap<>();
        this.event = event;
        this.channel = channel;
    }

    @Override
    public String getReportName() {
        return event.getName();
    }

    @Override
    void doReport() {
        channel.reportEvent(event.getName(), this.entries, event.isRealTime());

        printLog();
    }

    @Override
    Reporter put(String k, String v) {
        entries.put(k, v);
        return this;
    }

    public Map<String, String> getEntries() {
        // The returned view is read-only but still reflects later puts.
        return Collections.unmodifiableMap(entries);
    }

    @Override
    void printLog() {
        // The log string is not built at all when the log level is 0 or lower.
        if (Log2.getLevel() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(MnaConfig.logTag).append("], ");
            builder.append("print report event:").append(event.getName()).append(",");
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                builder.append(entry.getKey()).append(":[").append(
                        entry.getValue()).append("];");
            }
            Log2.debug(builder.toString());
        }
    }

    @Override
    Reporter putWithSeparator(String key, String v, String separator) {
        if (entries.containsKey(key)) {
            // With "a" holding "x", putWithSeparator("a", "y", ",") stores "x,y"; going through
            // add checks the enabled flag again.
            this.add(key, entries.get(key) + separator + v);
        } else {
            this.add(key, v);
        }
        return this;
    }
}
