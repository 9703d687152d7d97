/*
 * Pairs a history type code with an InformationBean as an annotated persistent record; _id is the
 * primary key, and the class carries upgrade version 3.
 */
package com.tencent.gamehelper.model;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import java.io.Serializable;

@UpgradeInfo(version = 3)
public class InfoHistoryBean implements Serializable {
    @PrimaryKey(strategy = 3)
    public long _id;
    @Column
    public int historytype;
    @Column
    public InformationBean informationBean;

    public InfoHistoryBean() {
    }

    public InfoHistoryBean(int type, InformationBean info) {
        this.historytype = type;
        this.informationBean = info;
    }
}
