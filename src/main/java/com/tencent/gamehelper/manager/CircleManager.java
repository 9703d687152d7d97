/*
 * Reads circle data from the local database and returns it by user, by user and relationship type,
 * by group id or by circle id, using CircleStorage queries or a direct cursor on the current
 * database. The all-circles and recommended-circle lists are taken from CircleMomentManager's
 * caches instead. Every caller shares one instance.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;

import bili.GameToolsManager;

import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.List;

/**
 * 圈子信息缓存
 */
public class CircleManager {

	/**
	 * The JVM builds the instance only when this holder class first loads, on the first
	 * getInstance call, and class loading makes that thread-safe.
	 */
	private static class Instanciate {
		private static CircleManager instance = new CircleManager();
	}
	public static CircleManager getInstance() {
		return Instanciate.instance;
	}

	private CircleManager() {}

	public static final String CIRCLE_CREATE_URL = "CIRCLE_CREATE_URL";
	public static final String CIRCLE_GUIDE_URL = "CIRCLE_GUIDE_URL";

	/**
	 * 返回该用户关联的所有圈子
	 */
	public List<Circle> getCirclesByUserId(long userId) {
		// The subquery takes the user's circle ids from CircleShip; the inner join keeps only ids
		// that also have a Circle row. The id is bound as a string argument.
		String sql = "SELECT C.* FROM ( SELECT f_circleId FROM CircleShip WHERE CircleShip.f_belongToUserId = ?)  CR " +
				"INNER JOIN  Circle C ON CR.f_circleId = C.f_circleId";
		return CircleStorage.getInstance().rawQueryItemList(sql, new String[]{userId+""});
	}

	/**
	 *
	 * @param userId
	 * @param type 圈子关系类型
	 * @return 圈子列表
	 */
	public List<Circle> getCirclesByUserId(long userId, int type) {
		String sql = "SELECT C.* FROM ( SELECT f_circleId FROM CircleShip WHERE CircleShip.f_belongToUserId = ? AND f_type = ? ) " +
				" CR INNER JOIN  Circle C ON CR.f_circleId = C.f_circleId";
		return CircleStorage.getInstance().rawQueryItemList(sql, new String[]{userId+"", type+""});
	}

	/**
	 * 返回当前所属分区代号. 默认为 0
	 */
	public int getBelongGroupTypeByGroupId(long groupId){
		Cursor cursor = null;
		// This stays 0 when no row matches, so a missing group looks the same as group type 0.
		int groupType = 0;
		try {
			cursor = StorageManager.getInstance().getCurDb().query(Circle.dbInfo.tableName, new String[] {"f_groupType"},
					"f_groupId = ? ",
					new String[]{groupId + ""}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				groupType = cursor.getInt(0);
			}
		} finally {
			// The finally block closes the cursor even if the query or the read throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupType;
	}


	/**
	 * 根据群号id, 返回对应的圈子
	 */
	public Circle getCircleByItsGroupId(long groupId) {
		List<Circle> list = CircleStorage.getInstance().getSelectItemList("f_groupId = ?", new String[]{groupId+""});
		// If several circles share a group id, only the first returned row is used; null when none
		// match.
		return (list != null && list.size() > 0) ? list.get(0) :null;
	}

	/**
	 * 根据圈子id, 获取被缓存的圈子信息
	 */
	public Circle getCirclesByCircleId(long circleId){
		List<Circle> list = CircleStorage.getInstance().getSelectItemList("f_circleId = ? ", new String[]{circleId+""});
		return (list != null && list.size() > 0) ? list.get(0) :null;
	}

	/**
	 * 返回所有缓存的圈子信息
	 */
	public List<RecommentCircle> getAllCircles(){
		return CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).getAllCircleCache();
	}

	/**
	 * 获取推荐的圈子信息
	 */
	public List<RecommentCircle> getRecomendCircles() {
		return CircleMomentManager.getInstance(GameToolsManager.getInstance().getContext()).getRecCircleCache();
	}

}
