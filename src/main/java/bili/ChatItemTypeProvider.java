/*
 * Returns item type 1 for system text elements and 0 for all others. A non-system element that is
 * visible and not hidden is also added to the parent task each time it is classified.
 */
package bili;

public class ChatItemTypeProvider extends DanmakuTask.ProgressTask {
    public final DanmakuTask parent;

    @Override
    public int getItemType(Object item) {
        TextElement inf = (TextElement) item;
        if (inf.isSystem()) return 1;
        if (inf.isVisible() && !inf.isHidden())
            ((TextElementTask) parent).add((TextElement) item);
        return 0;
    }

    public ChatItemTypeProvider(final PlayerContext mContext, final DanmakuTask parent) {
        super();
        this.parent = parent;
    }
}
