/*
 * Reports feed analytics in two ways. The static exposure method maps a ContextWrapper's
 * momentIncomeType and momentType to a numeric list type. When a feed is given, it sends an
 * exposure event carrying that type, the feed id and the feed's first circle id. The two instance
 * methods copy a feed's id, mapped type and recommendation fields into a Behavior and pass it to
 * BehaviorReportManager. Instances come from a lazily created singleton, while the exposure method
 * is static and needs none.
 */
package bili;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.stat.app.AppActionType;
import com.tencent.gamehelper.stat.app.Behavior;
import com.tencent.gamehelper.stat.app.BehaviorReportManager;
import com.tencent.gamehelper.stat.app.FeedsType;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.Properties;

import org.json.JSONArray;

public class BehaviorReporter {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static BehaviorReporter instance;

    /**
     * 单例
     */
    public static BehaviorReporter getInstance(){
        if(instance == null){
            synchronized (BehaviorReporter.class){
                // The first check avoids locking once the instance exists; this second check,
                // inside the lock, stops two threads that both saw null from each creating an
                // instance.
                if(instance == null){
                    instance = new BehaviorReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报列表Exposure，返回Stat里业务自定义的type字段
     * @param returnAfterStat 影响业务逻辑
     */
    public static int reportListExposureAndGetType(FeedItem feed, ContextWrapper contextWrapper, boolean returnAfterStat){
        Properties properties = new Properties();
        int momentListType = 0;
        if(contextWrapper != null){
            int momentIncomeType = contextWrapper.momentIncomeType;
            if (momentIncomeType == 3) {
                momentListType = 1;
                properties.put("host", 1);
            } else if (momentIncomeType == 4) {
                momentListType = 1;
                properties.put("host", 0);
            } else if (momentIncomeType == 1 && contextWrapper.momentType > 0) {
                switch (contextWrapper.momentType){
                    case 2053: {
                        momentListType = 8;
                        break;
                    }
                    case 2050: {
                        momentListType = 3;
                        break;
                    }
                    case 2:
                    case 2051: {
                        momentListType = 2;
                        break;
                    }
                    default: {
                        momentListType = 0;
                        break;
                    }
                }
            } else if (momentIncomeType == 8) {
                momentListType = 3;
            } else {
                switch (contextWrapper.momentType){
                    case 2050: {
                        momentListType = 3;
                        break;
                    }
                    case 2053: {
                        momentListType = 8;
                        break;
                    }
                    case 9: {
                        momentListType = 6;
                        break;
                    }
                    default: {
                        momentListType = 0;
                        break;
                    }
                }
            }
            // With returnAfterStat the type is returned before any event is built, so nothing is
            // reported and feed is not looked at.
            if (returnAfterStat){
                return momentListType;
            }
        } else {
            // A null contextWrapper leaves the type at 0 with no "host" property, and
            // returnAfterStat has no effect, so a non-null feed is still reported.
            momentListType = 0;
        }


        if(feed != null){
            long cleId = 0; //用于圈子统计
            try{
                // Only the first element of the JSON list is used; an empty list, an unparsable
                // string or a non-positive first value leaves cleId at 0, and "circleId" is then
                // left out.
                JSONArray array = new JSONArray(feed.f_feedCleIds);
                if(array.length() > 0){
                    cleId = array.optLong(0);
                }
            }catch (Exception e){
                // an unparsable circle list leaves cleId at 0
            }

            if(cleId > 0){
                properties.put("circleId", cleId);
            }
            properties.put("feedId", feed.f_feedId);
            properties.put("momentListType", momentListType);

            EventTracker.reportEvent("590", "23183", properties);
            return momentListType;
        }

        // A null feed sends nothing and returns 0 whatever type was computed.
        return 0;
    }



    /**
     * 埋点上报接口
     * @param gameId 游戏id
     * @param feedItem 动态
     * @param behaviorType 行为类型介绍
     */
    public void reportBehavior(int gameId, FeedItem feedItem, AppActionType behaviorType){

        // The recommendation data comes from the feed itself: recommandAlg, recommandModel as
        // ext1, recommandParm as ext2 and recommandId. A null feedItem sends nothing.
        if(feedItem != null){
            Behavior behavior = new Behavior();
            //app应用id
            behavior.setAppid(gameId);
            //动态id
            behavior.setFeedId(String.valueOf(feedItem.f_feedId));
            //动态类型
            behavior.setFeedType(FeedsType.FeedTypeToReportType(feedItem.f_type));
            //应用场景
            behavior.setAppActionType(behaviorType);
            //推荐算法
            behavior.setRecommendedAlgorithmID(feedItem.recommandAlg);
            //推荐模型
            behavior.setExt1(feedItem.recommandModel);
            //推荐实验
            behavior.setExt2(feedItem.recommandParm);
            //推荐id
            behavior.setRecommendedID(feedItem.recommandId);

            BehaviorReportManager.getInstance().sendReport(behavior);
        }

    }

    /**
     * 埋点上报接口
     * @param gameId 游戏id
     * @param feedItem 动态
     * @param behaviorType 行为类型介绍
     * @param recommendedAlgorithmID 推荐算法
     * @param ext1 推荐模型
     * @param ext2 推荐实验
     * @param recommendedID 推荐id
     */
    public void reportBehaviorWithParams(int gameId, FeedItem feedItem, AppActionType behaviorType, String recommendedAlgorithmID, String ext1, String recommendedID, String ext2){

        if(feedItem != null){
            Behavior behavior = new Behavior();
            //app应用id
            behavior.setAppid(gameId);
            //动态id
            behavior.setFeedId(String.valueOf(feedItem.f_feedId));
            //动态类型
            behavior.setFeedType(FeedsType.FeedTypeToReportType(feedItem.f_type));
            //应用场景
            behavior.setAppActionType(behaviorType);
            //推荐算法
            behavior.setRecommendedAlgorithmID(recommendedAlgorithmID);
            //推荐模型
            behavior.setExt1(ext1);
            //推荐实验
            behavior.setExt2(ext2);
            //推荐id
            behavior.setRecommendedID(recommendedID);

            BehaviorReportManager.getInstance().sendReport(behavior);
        }
    }


}
