/*
 * Styles a topic link inside text and handles clicks on it. bind must supply the context and
 * FeedCommentConfig before the span is drawn or clicked, since both are read without null checks.
 * A click opens the topic screen for the TopicItem and reports an event, but only when startTime
 * is nonzero and isEnabled is false.
 */
package bili;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

public class TopicClickableSpan extends NoOpClickSpan {

	private Context context;
	private FeedCommentConfig topicData;
	private TopicItem topicItem;
	private boolean pressed;

	public TopicClickableSpan(TopicItem item) {
		topicItem = item;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// The visibility callback sets the pressed flag, which picks the background color when the
		// span is drawn.
		pressed = visible;
	}

	@Override
	public void onMeasured(View widget, Rect visibleRect) {
		if (topicData.startTime != 0) {
		    boolean enabled = topicData.isEnabled;
        }
	}

	public void bind(Context context, FeedCommentConfig data) {
		this.context = context;
		topicData = data;
	}

	@Override
	public void onClick(View widget) {
		if (topicData.startTime != 0) {
		    if (topicData.isEnabled) {
            }else {
                // 进入话题
                TopicMomentActivity.start(context, topicItem);
                MomentEventReporter.reportEvent23427();
            }
        }
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// CFIP uses a fixed blue link color, and every other case uses the linkColor resource.
		// Underlining is always turned off.
		if (GameManager.isCFIP()) {
			ds.setColor(0xFF3DA4F8);
		} else {
			ds.setColor(ContextCompat.getColor(context, ColorRes.linkColor));
		}
		ds.setUnderlineText(false);
		if (pressed) {
			ds.bgColor = ContextCompat.getColor(context, ColorRes.pressedBackgroundColor);
		} else {
			ds.bgColor = ContextCompat.getColor(context, ColorRes.normalBackgroundColor);
		}
	}
}
