/*
 * Pairs a circle id with a timestamp in a table row whose primary key column is named by
 * CIRCLE_TIME_ID.
 */
package com.tencent.gamehelper.model;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

@UpgradeInfo(version = 1)
public class CircleTime {

    @Column
    public long timestamp;
    /**
     * The column name comes from the constant below, which matches this field's name.
     */
    @PrimaryKey(strategy = 1, name = CircleTime.CIRCLE_TIME_ID)
    public long cirId;

    public CircleTime() {
    }

    public CircleTime(long cirId, long timestamp) {
        this.cirId = cirId;
        this.timestamp = timestamp;
    }

    public static final String CIRCLE_TIME_ID = "cirId";
}
