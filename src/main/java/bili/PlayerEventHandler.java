/*
 * Adds an incoming TextElement to the target, cast to SortedItemQueue, only when the element is
 * enabled, not already queued and not removed. handleEvent returns 0 either way.
 */
package bili;

public class PlayerEventHandler extends SortComparators.ProgressTask {

	public final SortComparators target;

	public PlayerEventHandler(PlayerContext prepareListener, SortComparators comparatorCompat) {
		super();
		this.target = comparatorCompat;
	}

	@Override
	public int handleEvent(Object event) {
		TextElement textElement = (TextElement) event;
		if (textElement.isEnabled() && !textElement.isQueued() && !textElement.isRemoved()) {
			((SortedItemQueue) this.target).add(textElement);
		}
		return 0;
	}
}
