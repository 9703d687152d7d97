/*
 * Holds public mutable fields only, with no logic: two listeners, an activity, a tag, a name,
 * three time values and a task id.
 */
package bili;

import android.app.Activity;

/**
 * 任务信息bean
 */
public class CommentParams {

    public CommentActionListener listener;
    public CommentListActionListener config;
    public String tag;
    public Activity activity;
    public String name;
    public long startTime;
    public long endTime;
    public long elapsed;
    public long taskId;

}
