/*
 * Plain holder for a schedule day header: date text, weekday text, a timestamp and an int today
 * flag, with no parsing of its own.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

@UpgradeInfo(version = 1)
public class ScheduleCourseTitileInfo {
    @PrimaryKey(strategy = 1)
    public long _id;
    @Column
    public String timedata;
    @Column
    public String timeweek;
    @Column
    public long timestamp;
    @Column
    public int istoday;

}
