package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.FeedRightBean;
import com.tencent.gamehelper.storage.FeedRightStorage;

import java.util.List;

/**
 * What a user may do with moments (moderation rights), as stored per user id.
 */
public class FeedRightManager {
    private static volatile FeedRightManager sInstance;

    public static FeedRightManager getInstance() {
        if (null == sInstance) {
            synchronized (FeedRightManager.class) {
                if (null == sInstance) {
                    sInstance = new FeedRightManager();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public FeedRightBean getFeedRightBean(long userId) {
        List<FeedRightBean> beans = FeedRightStorage.getInstance().getSelectItemList("f_userid = ?", new String[]{"" + userId});
        if (beans == null || beans.isEmpty()) {
            return null;
        }
        // The stored row keeps the rights as the whiteList text; the checks read the parsed list.
        FeedRightBean bean = beans.get(0);
        bean.parseRightArray();
        return bean;
    }
}
