/*
 * Records viewed posts, one row per f_infoId with its title and save time, which are read and
 * written through the EntityManager that getEntityManager builds on the app context.
 */
package com.tencent.gamehelper.model;

import bili.AppContext;
import bili.BibleEntityManagerFactory;
import bili.EntityManager;
import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

/**
 * 记录帖子浏览历史
 */
@UpgradeInfo(version = 1)
public class InformationShowHistoryBean {

    @PrimaryKey(strategy = 1)
    public long f_infoId;

    @Column
    public String f_title;

    @Column
    public long f_saveTime; //保存时间

    public static EntityManager<InformationShowHistoryBean> getEntityManager() {
        return BibleEntityManagerFactory.createDefault(AppContext.getInstance().getContext()).getDao(InformationShowHistoryBean.class, null);
    }

}
