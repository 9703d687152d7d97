/*
 * Keeps the live-comment closed flag in memory and writes each change straight through to the
 * default MmkvPrefs store, so the constructor can restore it the next time one is created.
 */
package bili;

public class LiveCommentSwitch {
    private boolean commentClosed;

    public LiveCommentSwitch() {
        this.commentClosed = false;
        this.commentClosed = readCommentClosed();
    }

    public void openComment() {
        this.commentClosed = false;
        MmkvPrefs.getDefault().putBooleanCommit("INFOR_LIVE_COMMMENT_CLOSE", false);
    }

    public void closeComment() {
        this.commentClosed = true;
        MmkvPrefs.getDefault().putBooleanCommit("INFOR_LIVE_COMMMENT_CLOSE", true);
    }

    public boolean isCommentClosed() {
        return this.commentClosed;
    }

    public boolean readCommentClosed() {
        // An absent key reads as open (false).
        return MmkvPrefs.getDefault().getBooleanOr("INFOR_LIVE_COMMMENT_CLOSE", false);
    }
}
