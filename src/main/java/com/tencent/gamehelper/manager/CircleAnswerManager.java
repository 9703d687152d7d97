/*
 * Decides whether joining a circle needs a quiz first; if so, it opens the quiz URL in a WebView
 * for a result and completes the join once the quiz reports success. Instance fields carry state
 * between calls. circleid marks a quiz in progress, circleDetailId names the circle to join or
 * open, and showCircleDetail says whether to open the circle afterwards. The needAnserAndgo
 * overloads reset and set these fields, and the CircleAnswerWebCallBack event and the
 * ON_WEBVIEW_CLOSE_JS handler later read and clear them, so a start call must come before either
 * callback can act.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.text.TextUtils;

import bili.CircleRouter;
import bili.CommonDialogHelper;
import bili.EventCenter;
import bili.TypedEventListener;
import bili.GameEventListener;
import bili.NumberParser;
import bili.WebViewLauncher;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleAnswerWebCallBack;
import com.tencent.gamehelper.model.RecommentCircle;

import org.json.JSONObject;

/**
 * 加入圈子提问管理类
 */
public class CircleAnswerManager implements TypedEventListener<CircleAnswerWebCallBack>{
    private static volatile CircleAnswerManager instance;
    private Context mContext;
    private long circleid = 0;
    private boolean showCircleDetail = false;
    private long circleDetailId = 0;

    public static final int CIRCLE_ANSWER_WEB_END = 101;

    /**
     * Registers both listeners with EventCenter. Each new instance registers again, while the
     * getInstance path creates only one instance.
     */
    public CircleAnswerManager(Context context) {
        mContext = context;
        EventCenter.getInstance().registerObserver(EventId.ON_WEBVIEW_CLOSE_JS, onCircleAnswerHandler);
        EventCenter.getInstance().registerForClass(CircleAnswerWebCallBack.class, this);
    }

    /**
     * The context passed on the first call is kept for the singleton's lifetime, and contexts from
     * later calls are ignored.
     */
    public static CircleAnswerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CircleAnswerManager.class) {
                if (instance == null) {
                    instance = new CircleAnswerManager(context);
                }
            }
        }

        return instance;
    }

   /**
    * Clears the in-progress state, then delegates by circle id. A null circle returns false.
    */
   public boolean needAnserAndgo(Context context, Circle circle) {
	   circleid = 0;
	   showCircleDetail = false;
	   if(circle != null) {
		   return needAnserAndgo(context, circle.f_circleId);
	   }else{
		   return false;
	   }
   }
   
    /**
     * 答题成功状态更新
     *
     */
    public void areadyCircleAnswer(long circleid) {
    	// Marks the circle as needing no answer in both the cache and the stored info, so later
    	// needAnserAndgo calls return false for it.
    	RecommentCircle circle = CircleMomentManager.getInstance(mContext).getCircleByid(circleid);
		if (circle != null) {
			circle.needanswer = 0;
			CircleMomentManager.getInstance(mContext).updateRecCircleCache(circle);
			CircleMomentManager.getInstance(mContext).updateReccircleInfo(circle);
		}
	}
   
   private GameEventListener onCircleAnswerHandler = new GameEventListener() {
       @Override
       public void eventProc(EventId id, Object info) {
           if (id == EventId.ON_WEBVIEW_CLOSE_JS) {
               // Acts only when a circleDetailId is set and the payload is a String. The state is
               // cleared afterwards whether the parsed flag is true or false.
               if(circleDetailId > 0 && info != null && info instanceof String) {
            	   boolean states = NumberParser.toBoolean((String)info);
            	   if(states){
            		   RecommentCircle circle = CircleMomentManager.getInstance(mContext).getCircleByid(circleDetailId);
                   	   // The circle is opened only if it is still found and the start call asked
                   	   // for the detail view.
                   	   if(circle != null && showCircleDetail){
               				CircleRouter.openCircle(mContext, circleDetailId);
                   	   }
            	   }
            	   showCircleDetail = false;
                   circleid = 0;
            	   circleDetailId = 0;
               }
    	   }
    	}
    };
    
    @Override
    public void onEvent(CircleAnswerWebCallBack obj) {
    	// A positive circleid means needAnserAndgo opened a quiz that has not yet succeeded.
    	if(circleid > 0){
    		if(null == obj){
    			return;
    		}
    		String result = obj.resultString;
    		if(null == result || TextUtils.isEmpty(result)){
    			return;
    		}
    		boolean ret = false;
    		try {
				JSONObject json = new JSONObject(result);
				// A JSON parse failure counts as a failed answer.
				ret = NumberParser.toBoolean(json.optString("answerResult"));
			} catch (Exception e) {
				ret = false;
			}
			if(ret){
				areadyCircleAnswer(circleid);
				RecommentCircle circle = CircleMomentManager.getInstance(mContext).getCircleByid(circleDetailId);
				if(circle != null){
					// Joins using circleDetailId, which the quiz-opening overload set equal to
					// circleid. circleid is cleared only on success, so a failed result leaves the
					// quiz marked as in progress.
					CircleMomentManager.getInstance(mContext).joinCircle(mContext, circle.gameid, 
							circle.cirId, AccountMgr.getInstance().getMyselfUserId(), showCircleDetail, null);
				}
				circleid = 0;
			}
    	}
	}

    public boolean needAnserAndgo(Context context, long circleId) {
    	circleid = 0;
    	showCircleDetail = false;
    	RecommentCircle data = CircleMomentManager.getInstance(mContext).getCircleByid(circleId);
    	return needAnserAndgo(context, data);

    }

    /**
     * circleDetailId is set before the lookup so that the close handler can open this circle even
     * when no quiz is needed.
     */
    public boolean needAnserAndgo(Context context, long circleId, boolean showCircles) {
    	circleid = 0;
    	showCircleDetail = showCircles;
		circleDetailId = circleId;
		RecommentCircle data = CircleMomentManager.getInstance(mContext).getCircleByid(circleId);
    	return needAnserAndgo(context, data);

    }

    public boolean needAnserAndgo(Context context, RecommentCircle data) {
    	circleid = 0;
    	if (data != null) {
			// needanswer 1 returns true even when the URL is empty, in which case no page opens
			// and circleid stays 0. needanswer 2 shows a dialog and returns true. Any other value,
			// or a null circle, returns false.
			if(data.needanswer == 1) {
				String url = data.getAnswerurl();
				if (!TextUtils.isEmpty(url)) {
					circleid = data.cirId;
                    circleDetailId = circleid;
					WebViewLauncher.openUrlForResult(context, url, false, CIRCLE_ANSWER_WEB_END);
				}
		        return true;
		    }else if(data.needanswer == 2) {
                CommonDialogHelper.showTextDialog(context, null, "当前圈子题库完善中，请稍候再试", "确定", null,null);
                return true;
		    }else {
	    		return false;
		    }
    	}else {
    		return false;
    	}

    }
}
