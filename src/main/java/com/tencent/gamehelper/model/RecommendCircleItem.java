/*
 * Feed entry holding a list of recommended circles, reported as item type 2 with the fixed feed id
 * -2.
 */
package com.tencent.gamehelper.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendCircleItem implements IMomentFeedItem {
	public List<RecommentCircle> mCircle = new ArrayList<>(0);

	@Override
	public long getFeedId() {
		return -2;
	}

	@Override
	public int getItemType() {
		return 2;
	}
}
