/*
 * Walks outward from a callback object through the hidden reference that Java inner and anonymous
 * classes keep to their enclosing instance. It stops at the first FragmentEx or WGActivity it
 * meets and reports whether that component has finished or been destroyed. An object with no such
 * enclosing component counts as not destroyed.
 */
package bili;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.fragment.FragmentEx;

import java.lang.reflect.Field;

/**
 * 检测异步回调，包括网络回调、图片加载等回调在执行时， 页面或者activity是否已经destroy或者finish,
 * 避免出现使用destroy后的fragment使用crash
 */
public class SafeCallbackHelper {
	private static final String TAG = "SafeCallbackHelper";
	private static final String OUTER_THIS_FILED_PART = "this$";

	private static boolean isUiComponent(Object obj) {
		return obj instanceof FragmentEx || obj instanceof WGActivity;
	}

	private static Object findEnclosingUiComponent(Object anchor, boolean logDebug) {
		// Caps the walk at 20 levels so a long chain of enclosing objects cannot run on without
		// bound.
		final int maxLoopCount = 20;
		Object inspectObj = anchor;
		Object uiComponentObj;
		// Example: for an anonymous callback declared in an inner class of a fragment, the
		// callback is checked at step 0, its inner-class owner at step 1 and the fragment at step
		// 2.
		for (int index = 0; index < maxLoopCount && inspectObj != null; ++index, inspectObj = getOuterInstance(inspectObj, logDebug)) {
			boolean isUIComponent = isUiComponent(inspectObj);
			if (logDebug) {
				TLog.i(TAG, String.format("[findEnclosingUIComponent] [%s] inspectObj=%s is %s ui-component", index,
					inspectObj, isUIComponent ? "" : "NOT"));
			}
			if (isUIComponent) {
				uiComponentObj = inspectObj;
				return uiComponentObj;
			}
		}

		return null;
	}

	private static Object getOuterInstance(Object anchor, boolean logDebug) {
		if (anchor == null) {
			return null;
		}
		try {
			// Only fields declared by the runtime class are scanned, not those of superclasses,
			// and the first name containing "this$" wins.
			Field[] fields = anchor.getClass().getDeclaredFields();
			if (fields == null) {
				return null;
			}
			for (Field field : fields) {
				if (logDebug && field != null) {
					TLog.i(TAG, String.format("[findOuterThis] obj=%s, fieldName=%s, result=%s", anchor,
						field.getName(), ((field.getName().contains(OUTER_THIS_FILED_PART) ? "MATCH" : "mismatch"))));
				}
				if (field != null && field.getName() != null && field.getName().contains(OUTER_THIS_FILED_PART)) {
					field.setAccessible(true);
					return field.get(anchor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	public static boolean isEnclosingDestroyed(Object anchor) {
		return checkEnclosingDestroyed(anchor, false);
	}

	public static boolean checkEnclosingDestroyed(Object anchor, boolean logDebug) {
		long startTime = System.currentTimeMillis();
		Object uiComponent = findEnclosingUiComponent(anchor, logDebug);
		TLog.d(TAG,
			String.format("[isEnclosingUIComponentDestroyed] findEnclosingUIComponent cost %s(ms)", System.currentTimeMillis() - startTime));
		if (uiComponent instanceof FragmentEx) {
			return ((FragmentEx) uiComponent).isPageFinished();
		} else if (uiComponent instanceof WGActivity) {
			return ((WGActivity) uiComponent).isDestroyed();
		} else {
			return false;
		}
	}
}
