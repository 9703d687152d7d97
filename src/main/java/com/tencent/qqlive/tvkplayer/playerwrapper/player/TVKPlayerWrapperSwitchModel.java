/*
 * Keeps track of four kinds of switch request as tasks in one shared SparseArray: definition,
 * self-adaptive definition, audio track and subtitle track. Each task is keyed by an id from a
 * static counter, and the Ret it produces tells the caller whether to act on a request or on a
 * callback. The outer drive methods pick the model for the given type constant. That model finds
 * duplicates, creates tasks, moves them through the video-info, switching and complete states, and
 * fills in the Ret. A task is latest when no other task of its type has a later time. Only
 * callbacks for the latest task return ret_code_ok; older tasks are marked complete and reported
 * as not latest. When the latest task of a type ends, every task of that type is removed: this
 * happens on player success or failure, and also on video-info failure for every type except
 * subtitles.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 播放器包装切换模块
 */
class TVKPlayerWrapperSwitchModel implements ITVKPlayerLogged, ITVKPlayerRecycled {
    /**
     * Keys shared by mModels and Task.type. Every type passed to the drive methods or to
     * clear(int...) must be one of these four, because these are the only keys the constructor
     * registers.
     */
    static final int type_switch_definition = 0;
    static final int type_switch_audio_track = 1;
    static final int type_switch_subtitle_track = 2;
    static final int type_switch_definition_self_adaption = 3;
    public static final long PRESET_AUDIO_TRACK_OPAQUE = 9999;
    public static final long PRESET_SUBTITLE_TRACK_OPAQUE = 9998;

    /**
     * Values of Ret.retCode. Ok means act on this request or callback. Duplicate means an equal
     * task already exists, and its id and info are returned instead of a new one. Non-existent
     * means the id is not in mTasks, either because it was never added or because its type was
     * cleared. Not latest means a newer task of the same type exists.
     */
    static final int ret_code_ok = 0;
    static final int ret_code_duplicate_task = 1;         //重复任务
    static final int ret_code_non_existent_task = 2;     //播放器反馈的任务id不存在
    static final int ret_code_not_latest_task = 3;     //播放器反馈的任务id不是最新任务

    /**
     * Task states. Definition and audio tasks start at state_video_info, move to state_switching
     * when video info succeeds for the latest task, and end at state_complete. Subtitle tasks
     * start directly at state_switching.
     */
    private static final int state_video_info = 1;
    private static final int state_switching = 2;
    private static final int state_complete = 3;

    /**
     * Put in Ret.taskId when the given id matched no stored task. The player-failed path for a
     * stale task also uses it.
     */
    private static final long task_id_non_exist = -1;

    /**
     * Static, so all instances and all types draw from it. incrementAndGet makes the first id
     * 10001, and ids only grow, so the ascending key order of a SparseArray is also creation
     * order.
     */
    private static AtomicInteger task_id_base = new AtomicInteger(10000);

    /**
     * Replaced by logContext; the inner models log with this same field.
     */
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * One model per type constant. They are put in only by the constructor and looked up by every
     * outer drive method.
     */
    private SparseArray<IModelInternal> mModels;
    /**
     * Holds every live or stale task of every type, keyed by (int) taskId. The models add entries,
     * and the private clear(int) is the only place entries are removed. The initial capacity is 5.
     */
    private SparseArray<Task> mTasks;

    /**
     * The models are inner classes, so all four read and write this instance's mTasks and mTag
     * rather than keeping task lists of their own.
     */
    TVKPlayerWrapperSwitchModel() {
        mModels = new SparseArray<>();
        mModels.put(type_switch_definition, new DefinitionModel());
        mModels.put(type_switch_definition_self_adaption, new SelfAdaptioinDefinitionModel());
        mModels.put(type_switch_audio_track, new AudioTrackMode());
        mModels.put(type_switch_subtitle_track, new SubtitleTrackModel());
        mTasks = new SparseArray<>(5);
    }

    /**
     * Runs the clear method of each listed type's model, which removes every task of that type.
     * Called with no arguments, it does nothing.
     */
    void clear(int... types) {
        for (int type : types) {
            IModelInternal model = mModels.get(type);
            model.clear();
        }
    }

    /**
     * A read-only lookup that changes no task state. Unlike the drive methods, it also reports the
     * task's type.
     */
    Ret retrieveTask(long taskId) {
        return retrieveTaskByTaskId(taskId);
    }

    /**
     * Dispatches by type only. Duplicate checks, id allocation and state changes all happen in the
     * model, and the returned Ret either has a new task id or the id of an existing duplicate.
     */
    Ret driveAddOneNewTask(int type, TVKPlayerWrapperInfo.RequestInfo requestInfo) {
        IModelInternal model = mModels.get(type);
        return model.driveAddOneNewTask(requestInfo);
    }

    /**
     * Meant to be called after video info for the task has arrived. For the latest task of the
     * type this moves the task to state_switching.
     */
    Ret driveTaskWhenVideoInfoSuccess(int type, long taskId) {
        IModelInternal model = mModels.get(type);
        return model.driveTaskWhenVideoInfoSuccess(taskId);
    }

    /**
     * For the latest task this ends the switch and removes every task of the type, except in the
     * subtitle model, which only echoes the task back.
     */
    Ret driveTaskWhenVideoInfoFailed(int type, long taskId) {
        IModelInternal model = mModels.get(type);
        return model.driveTaskWhenVideoInfoFailed(taskId);
    }

    /**
     * For the latest task this ends the switch and removes every task of the type; for a stale
     * task it only marks that task complete.
     */
    Ret driveTaskWhenPlayerFailed(int type, long taskId) {
        IModelInternal model = mModels.get(type);
        return model.driveTaskWhenPlayerFailed(taskId);
    }

    /**
     * Same outcome as driveTaskWhenPlayerFailed for task removal. Callers tell success from
     * failure only by which of the two methods they call.
     */
    Ret driveTaskWhenPlayerSuccess(int type, long taskId) {
        IModelInternal model = mModels.get(type);
        return model.driveTaskWhenPlayerSuccess(taskId);
    }

    @Override
    public void logContext(TVKPlayerLogContext context) {
        // Later log lines from this instance and all four models use the common tag built from the
        // context.
        mTag = TVKPlayerLogContext.commonPlayerTag(context);
    }

    @Override
    public void recycle() {
        // Each call passes a single int, so Java binds it to the private clear(int) rather than
        // the varargs clear(int...), because the non-varargs overload wins. Tasks are therefore
        // removed directly, without going through the models' locks.
        clear(type_switch_definition);
        clear(type_switch_audio_track);
        clear(type_switch_subtitle_track);
        clear(type_switch_definition_self_adaption);
        TVKLogUtil.i(mTag, "wrapper models recycle : wrapper switch model recycled");
    }

    /**
     * Walks every task in ascending id order and returns the first one of the given type that the
     * type's model calls a duplicate, or null if none matches. Only that oldest match is looked
     * at, even when a later match exists in a different state.
     */
    private Task findTaskByRequestInfo(int type, TVKPlayerWrapperInfo.RequestInfo info) {
        Task duplicateTask;
        for (int i = 0; i < mTasks.size(); i++) {
            duplicateTask = mTasks.valueAt(i);
            // Because the type is checked here first, a model's isDuplicateTask only ever sees
            // tasks of its own type.
            if (duplicateTask.type == type &&
                    mModels.get(type).isDuplicateTask(duplicateTask, info)) {
                return duplicateTask;
            }
        }
        return null;
    }

    /**
     * mTasks keys are ints, so the long id is cast. Ids come from an int counter, so the cast does
     * not change a real id. The result is null for ids that were never issued or that a clear has
     * removed.
     */
    private Task findTaskByTaskId(long taskId) {
        return mTasks.get((int) taskId);
    }

    /**
     * A task is latest when no other task of the same type has a strictly later time, so equal
     * times still count as latest. For example, with A at time 100 and B at time 200 of one type,
     * A is not latest and B is. A task that is the only one of its type is always latest.
     */
    private boolean isLatestTask(Task task) {
        boolean ret = false;
        for (int i = 0; i < mTasks.size(); i++) {
            // The task is compared by reference, so it is not compared against itself.
            if (task == mTasks.valueAt(i)) {
                continue;
            }
            if (task.type == mTasks.valueAt(i).type && task.time < mTasks.valueAt(i).time) {
                return ret;
            }
        }
        ret = true;
        return ret;
    }

    /**
     * Same test as isLatestTask, but it returns false at once when the task is not in the given
     * state. For example, a matching task in state_complete fails this test even when its time is
     * the newest, so driveAddOneNewTask goes on to create a new task.
     */
    private boolean isLatestTaskWithState(Task task, int state) {
        boolean ret = false;
        if (task.state == state) {
            for (int i = 0; i < mTasks.size(); i++) {
                if (task == mTasks.valueAt(i)) {
                    continue;
                }
                if (task.type == mTasks.valueAt(i).type && task.time < mTasks.valueAt(i).time) {
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Locks the outer instance, unlike the model methods, which lock their own model object. The
     * found task's stored info object is returned, and retType is filled in. For an unknown id the
     * result has retType -1, taskId task_id_non_exist, ret_code_non_existent_task and null info.
     */
    private synchronized Ret retrieveTaskByTaskId(long taskId) {
        Ret ret;
        Task task = mTasks.get((int) taskId);
        if (task == null) {
            ret = new Ret();
            ret.retType = -1;
            ret.taskId = task_id_non_exist;
            ret.retCode = ret_code_non_existent_task;
            ret.retInfo = null;
            return ret;
        }
        ret = new Ret();
        ret.retType = task.type;
        ret.taskId = task.taskId;
        ret.retCode = ret_code_ok;
        ret.retInfo = task.info;
        return ret;
    }

    /**
     * The keys are collected first and removed afterwards, so the index walk runs over an array
     * that does not change. Tasks of other types are left untouched.
     */
    private synchronized void clear(int type) {
        List<Integer> typeKeys = new ArrayList<>();
        for (int i = 0; i < mTasks.size(); i++) {
            int typeValue = mTasks.valueAt(i).type;
            if (typeValue == type) {
                typeKeys.add(mTasks.keyAt(i));
            }
        }
        for (Integer key : typeKeys) {
            mTasks.remove(key);
        }
    }

    /**
     * The result of every lookup and drive call. Only retrieveTaskByTaskId sets retType; the drive
     * methods leave it at its default of 0. retInfo is the stored request, a copy of it, or null
     * when no task was found.
     */
    static class Ret {
        int retType;
        long taskId;
        TVKPlayerWrapperInfo.RequestInfo retInfo;
        int retCode;
    }

    /*
     模型定义
   */
    private interface IModelInternal {
        /**
         * Removes every task of this model's type from the shared mTasks.
         */
        void clear();

        /**
         * Returns either the id and info of an existing task that covers the request, with
         * ret_code_duplicate_task, or those of a newly stored task, with ret_code_ok.
         */
        Ret driveAddOneNewTask(TVKPlayerWrapperInfo.RequestInfo info);

        /**
         * The remaining drive methods look the task up by id and report non-existent, not latest
         * or ok, changing the task's state to match.
         */
        Ret driveTaskWhenPlayerFailed(long taskId);

        Ret driveTaskWhenPlayerSuccess(long taskId);

        Ret driveTaskWhenVideoInfoFailed(long taskId);

        Ret driveTaskWhenVideoInfoSuccess(long taskId);

        /**
         * Called from findTaskByRequestInfo with a task already known to be of this model's type.
         * True means the request needs no new task of its own.
         */
        boolean isDuplicateTask(Task task, TVKPlayerWrapperInfo.RequestInfo info);
    }

    /**
     * One switch request. time is wall-clock milliseconds from System.currentTimeMillis. It is set
     * when the task is created and set again whenever a duplicate request reuses the task, and
     * isLatestTask orders tasks by it. info holds what copy() returned for the request.
     */
    private static class Task {
        int type;
        long taskId;
        int state;
        long time;
        TVKPlayerWrapperInfo.RequestInfo info;
    }

    //清晰度模型
    private class DefinitionModel implements IModelInternal {
        /**
         * Locks this model object, while the outer clear(int) it calls takes the outer instance's
         * lock.
         */
        @Override
        public synchronized void clear() {
            TVKPlayerWrapperSwitchModel.this.clear(type_switch_definition);
        }

        /**
         * A matching task is reused in two cases: when it is already switching, or when it is
         * still waiting for video info and is the latest of its type. Otherwise a new task is
         * stored in state_video_info. Any older task of the type that is still in flight then
         * loses the latest check, so its later callbacks get ret_code_not_latest_task.
         */
        @Override
        public synchronized Ret driveAddOneNewTask(TVKPlayerWrapperInfo.RequestInfo info) {
            Ret ret;
            Task duplicateTask = TVKPlayerWrapperSwitchModel.this.findTaskByRequestInfo(type_switch_definition, info);
            // A matching switch is already under way, so the caller gets that task's id back and
            // no second switch is started.
            if (duplicateTask != null && duplicateTask.state == state_switching) {
                ret = new Ret();
                ret.taskId = duplicateTask.taskId;
                ret.retInfo = duplicateTask.info;
                ret.retCode = ret_code_duplicate_task;
                //更新任务时间
                duplicateTask.time = System.currentTimeMillis();

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task def : " + duplicateTask.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : duplicate task state : switching");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task id : " + duplicateTask.taskId);

                TVKLogUtil.w(mTag, "switch definition model : duplicate task action : don't add new");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            // A matching task that is still waiting for video info is reused only if no newer task
            // of the type exists. If it is complete, or has been overtaken, the code falls through
            // and a new task is added.
            if (duplicateTask != null && TVKPlayerWrapperSwitchModel.this.isLatestTaskWithState(duplicateTask, state_video_info)) {
                ret = new Ret();
                ret.taskId = duplicateTask.taskId;
                ret.retInfo = duplicateTask.info;
                ret.retCode = ret_code_duplicate_task;
                //更新任务时间
                duplicateTask.time = System.currentTimeMillis();

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task def : " + duplicateTask.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : duplicate task state : video info");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task id : " + duplicateTask.taskId);
                TVKLogUtil.w(mTag, "switch definition model : duplicate task action : don't add new");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            // Reached when a match exists but could not be reused, or when there is no match; only
            // the log text differs, and both paths create a new task.
            if (duplicateTask != null) {
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task def : " + duplicateTask.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : duplicate task state : video info");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task id : " + duplicateTask.taskId);
                TVKLogUtil.w(mTag, "switch definition model : duplicate task action : add new one");
            } else {
                TVKLogUtil.i(mTag, "switch definition model : **************************************");
                TVKLogUtil.i(mTag, "switch definition model : add new task , no duplicate task");
            }
            //创建newTask
            Task newTask = new Task();
            // New definition tasks wait for video info before switching.
            newTask.type = type_switch_definition;
            // Unique across all types and instances, because task_id_base is static and atomic.
            newTask.taskId = TVKPlayerWrapperSwitchModel.task_id_base.incrementAndGet();
            newTask.state = state_video_info;
            // The result of info.copy() is stored, and the Ret below hands out that same stored
            // object.
            newTask.info = info.copy();
            newTask.time = System.currentTimeMillis();
            // The new task's time is now, so it becomes the latest of its type, and any older
            // definition task still in flight will be reported as not latest.
            TVKPlayerWrapperSwitchModel.this.mTasks.put((int) newTask.taskId, newTask);
            //返回值
            ret = new Ret();
            ret.taskId = newTask.taskId;
            ret.retInfo = newTask.info;
            ret.retCode = ret_code_ok;

            TVKLogUtil.i(mTag, "switch definition model : new task def : " + newTask.info.definition());
            TVKLogUtil.i(mTag, "switch definition model : new task id : " + newTask.taskId);
            TVKLogUtil.i(mTag, "switch definition model : **************************************");
            return ret;
        }

        /**
         * Only the latest task of the type moves to state_switching and gets ret_code_ok. An older
         * task is marked complete and returned as not latest, but it stays in mTasks until the
         * type is next cleared.
         */
        @Override
        public synchronized Ret driveTaskWhenVideoInfoSuccess(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            // The id was never issued or has already been removed by a clear; retInfo stays null.
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info success : task not exist");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            // For example, if task 10001 got video info after task 10002 of the same type was
            // added, 10001 is marked complete here and the caller should not switch to it.
            if (!TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info success : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : video info success : task not latest");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            ret = new Ret();
            ret.taskId = task.taskId;
            ret.retInfo = task.info;
            ret.retCode = ret_code_ok;
            // From now on, a new request with matching fields hits the switching check in
            // driveAddOneNewTask and is reported as a duplicate of this task.
            task.state = state_switching;

            TVKLogUtil.i(mTag, "switch definition model : **************************************");
            TVKLogUtil.i(mTag, "switch definition model : video info success : task id :" + task.taskId);
            TVKLogUtil.i(mTag, "switch definition model : video info success : task def :" + task.info.definition());
            TVKLogUtil.i(mTag, "switch definition model : video info success : mark to switching");
            TVKLogUtil.i(mTag, "switch definition model : **************************************");
            return ret;
        }

        /**
         * For the latest task the failure ends the whole switch: the task is marked complete, the
         * result of copy() is returned, and every definition task is removed. For a stale task
         * only that task is marked complete, and it is kept.
         */
        @Override
        public synchronized Ret driveTaskWhenVideoInfoFailed(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retInfo = null;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task not exist");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                // The result of copy() is handed out here, because the stored task is about to be
                // dropped by clear().
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task id :" + task.taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task complete");
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task complete , clear tasks");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");

                // This calls this model's own clear(), which removes every definition task
                // including this one. A later callback with this id therefore gets
                // ret_code_non_existent_task.
                clear();
            } else {
                ret = new Ret();
                ret.taskId = task.taskId;
                // A stale task hands out its stored info object rather than the result of copy(),
                // since it stays in mTasks.
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task not latest");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
            }
            return ret;
        }

        /**
         * When the player confirms the switch for the latest task, the task completes and the
         * type's task list is emptied. Confirmation for an older task only marks that task
         * complete.
         */
        @Override
        public synchronized Ret driveTaskWhenPlayerSuccess(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task not exist");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            // Being latest is checked here rather than state_switching, so the task's current
            // state does not affect which branch runs.
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.i(mTag, "switch definition model : **************************************");
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task id :" + taskId);
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task def :" + task.info.definition());
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task is latest");
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task complete");
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task complete , clear tasks");
                TVKLogUtil.i(mTag, "switch definition model : ***************************************");

                // Removing all definition tasks here also drops stale completed ones, so the list
                // does not grow across switches.
                clear();
            } else {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task not latest");
                TVKLogUtil.w(mTag, "switch definition model : ***************************************");
            }
            return ret;
        }

        /**
         * Same handling as a player success: the latest task completes and the type is cleared,
         * and an older task is only marked complete. Only the log level and text differ.
         */
        @Override
        public synchronized Ret driveTaskWhenPlayerFailed(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task not exist");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                // The id is echoed exactly as passed in, which equals task.taskId because the
                // lookup matched it.
                ret.taskId = taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task is latest");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task complete");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task complete , clear tasks");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");

                clear();
            } else {
                ret = new Ret();
                // In this stale branch the returned id is task_id_non_exist, while retInfo still
                // carries the stored task's info.
                ret.taskId = task_id_non_exist;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task not latest");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
            }
            return ret;
        }

        /**
         * A match needs the same type, an equal definition (compared with equals) and equal format
         * id, h265, dolby, drm capability and hdr10 values (compared with ==). A request that
         * differs in any one of these fields gets a new task.
         */
        @Override
        public boolean isDuplicateTask(Task task, TVKPlayerWrapperInfo.RequestInfo info) {
            boolean ret = task.type == type_switch_definition;
            ret = ret && (task.info.definition().equals(info.definition()));
            ret = ret && (task.info.formatId() == info.formatId());
            ret = ret && (task.info.h265Enable() == info.h265Enable());
            ret = ret && (task.info.dolbyEnable() == info.dolbyEnable());
            ret = ret && (task.info.drmCap() == info.drmCap());
            ret = ret && (task.info.hdr10Enable() == info.hdr10Enable());
            return ret;
        }
    }

    /**
     * Works exactly like DefinitionModel but tags tasks with type_switch_definition_self_adaption.
     * The two definition kinds therefore never count as duplicates of each other, and neither
     * affects the other's latest check. Its log lines use the same prefix as DefinitionModel.
     */
    private class SelfAdaptioinDefinitionModel implements IModelInternal {
        @Override
        public synchronized void clear() {
            // Removes only self-adaptive definition tasks; ordinary definition tasks are left in
            // place.
            TVKPlayerWrapperSwitchModel.this.clear(type_switch_definition_self_adaption);
        }

        /**
         * A task is reused when it is already switching, or when it is still waiting for video
         * info and is latest; otherwise a new task is stored in state_video_info.
         */
        @Override
        public synchronized Ret driveAddOneNewTask(TVKPlayerWrapperInfo.RequestInfo info) {
            Ret ret;
            Task duplicateTask = TVKPlayerWrapperSwitchModel.this.findTaskByRequestInfo(type_switch_definition_self_adaption, info);
            if (duplicateTask != null && duplicateTask.state == state_switching) {
                ret = new Ret();
                ret.taskId = duplicateTask.taskId;
                ret.retInfo = duplicateTask.info;
                ret.retCode = ret_code_duplicate_task;

                // Resetting the time to now lets the reused task pass isLatestTask again until a
                // newer task of this type is added or reused.
                duplicateTask.time = System.currentTimeMillis();

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task def : " + duplicateTask.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : duplicate task state : switching");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task id : " + duplicateTask.taskId);

                TVKLogUtil.w(mTag, "switch definition model : duplicate task action : don't add new");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            // A matching task that is complete, or waiting but overtaken, is not reused, and a new
            // task is created below.
            if (duplicateTask != null && TVKPlayerWrapperSwitchModel.this.isLatestTaskWithState(duplicateTask, state_video_info)) {
                ret = new Ret();
                ret.taskId = duplicateTask.taskId;
                ret.retInfo = duplicateTask.info;
                ret.retCode = ret_code_duplicate_task;

                duplicateTask.time = System.currentTimeMillis();

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task def : " + duplicateTask.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : duplicate task state : video info");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task id : " + duplicateTask.taskId);
                TVKLogUtil.w(mTag, "switch definition model : duplicate task action : don't add new");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            if (duplicateTask != null) {
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task def : " + duplicateTask.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : duplicate task state : video info");
                TVKLogUtil.w(mTag, "switch definition model : duplicate task id : " + duplicateTask.taskId);
                TVKLogUtil.w(mTag, "switch definition model : duplicate task action : add new one");
            } else {
                TVKLogUtil.i(mTag, "switch definition model : **************************************");
                TVKLogUtil.i(mTag, "switch definition model : add new task , no duplicate task");
            }

            Task newTask = new Task();
            // This type is what keeps these tasks apart from ordinary definition tasks in
            // findTaskByRequestInfo, isLatestTask and clear(int).
            newTask.type = TVKPlayerWrapperSwitchModel.type_switch_definition_self_adaption;
            newTask.taskId = TVKPlayerWrapperSwitchModel.task_id_base.incrementAndGet();
            newTask.state = state_video_info;
            newTask.info = info.copy();
            newTask.time = System.currentTimeMillis();
            // Stored under its int id. Being the newest of its type, it makes any older
            // self-adaptive task still in flight stale.
            TVKPlayerWrapperSwitchModel.this.mTasks.put((int) newTask.taskId, newTask);

            ret = new Ret();
            ret.taskId = newTask.taskId;
            ret.retInfo = newTask.info;
            ret.retCode = ret_code_ok;

            TVKLogUtil.i(mTag, "switch definition model : new task def : " + newTask.info.definition());
            TVKLogUtil.i(mTag, "switch definition model : new task id : " + newTask.taskId);
            TVKLogUtil.i(mTag, "switch definition model : **************************************");
            return ret;
        }

        /**
         * A latest task moves to state_switching with ret_code_ok. A stale one is marked complete
         * and returned with ret_code_not_latest_task, and it stays stored until the type is
         * cleared.
         */
        @Override
        public synchronized Ret driveTaskWhenVideoInfoSuccess(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info success : task not exist");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            // Latest is judged only among self-adaptive definition tasks, so a newer ordinary
            // definition task does not make this one stale.
            if (!TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info success : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : video info success : task not latest");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            ret = new Ret();
            ret.taskId = task.taskId;
            ret.retInfo = task.info;
            ret.retCode = ret_code_ok;
            task.state = state_switching;

            TVKLogUtil.i(mTag, "switch definition model : **************************************");
            TVKLogUtil.i(mTag, "switch definition model : video info success : task id :" + task.taskId);
            TVKLogUtil.i(mTag, "switch definition model : video info success : task def :" + task.info.definition());
            TVKLogUtil.i(mTag, "switch definition model : video info success : mark to switching");
            TVKLogUtil.i(mTag, "switch definition model : **************************************");
            return ret;
        }

        /**
         * For the latest task: complete, return the result of copy(), and clear the type. For a
         * stale task: mark it complete and return its stored info.
         */
        @Override
        public synchronized Ret driveTaskWhenVideoInfoFailed(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retInfo = null;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task not exist");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task id :" + task.taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task complete");
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task complete , clear tasks");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");

                // Clears only self-adaptive definition tasks, including this one, so later
                // callbacks with this id are reported as non-existent.
                clear();
            } else {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : video info failed : task not latest");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
            }
            return ret;
        }

        /**
         * On failure the latest task completes and the type is cleared. A stale task is marked
         * complete and reported with task_id_non_exist as its id.
         */
        @Override
        public synchronized Ret driveTaskWhenPlayerFailed(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task not exist");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                // The id is echoed exactly as passed in, which equals the found task's id.
                ret.taskId = taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task is latest");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task complete");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task complete , clear tasks");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");

                clear();
            } else {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : player switch failed : task not latest");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
            }
            return ret;
        }

        /**
         * On success the latest task completes and all tasks of this type are removed; a stale
         * task is only marked complete and keeps its stored info.
         */
        @Override
        public synchronized Ret driveTaskWhenPlayerSuccess(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task not exist");
                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                return ret;
            }
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.i(mTag, "switch definition model : **************************************");
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task id :" + taskId);
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task def :" + task.info.definition());
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task is latest");
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task complete");
                TVKLogUtil.i(mTag, "switch definition model : player switch success : task complete , clear tasks");
                TVKLogUtil.i(mTag, "switch definition model : ***************************************");

                // Also drops stale completed self-adaptive tasks, so they cannot be picked up as
                // duplicates by later requests.
                clear();
            } else {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch definition model : **************************************");
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task def :" + task.info.definition());
                TVKLogUtil.w(mTag, "switch definition model : player switch success : task not latest");
                TVKLogUtil.w(mTag, "switch definition model : ***************************************");
            }
            return ret;
        }

        /**
         * Compares the same fields as DefinitionModel, but requires the self-adaptive type.
         */
        @Override
        public boolean isDuplicateTask(Task task, TVKPlayerWrapperInfo.RequestInfo info) {
            boolean ret = task.type == type_switch_definition_self_adaption;
            ret = ret && (task.info.definition().equals(info.definition()));
            ret = ret && (task.info.formatId() == info.formatId());
            ret = ret && (task.info.h265Enable() == info.h265Enable());
            ret = ret && (task.info.dolbyEnable() == info.dolbyEnable());
            ret = ret && (task.info.drmCap() == info.drmCap());
            ret = ret && (task.info.hdr10Enable() == info.hdr10Enable());
            return ret;
        }
    }

    //音轨模型
    private class AudioTrackMode implements IModelInternal {
        /**
         * Removes only audio track tasks.
         */
        @Override
        public synchronized void clear() {
            TVKPlayerWrapperSwitchModel.this.clear(type_switch_audio_track);
        }

        /**
         * Same reuse rules as the definition models, with matching decided by the audio track: a
         * match that is switching is reused, a match still waiting for video info is reused only
         * if it is latest, and anything else gets a new task in state_video_info.
         */
        @Override
        public Ret driveAddOneNewTask(TVKPlayerWrapperInfo.RequestInfo info) {
            Ret ret;
            Task duplicateTask = TVKPlayerWrapperSwitchModel.this.findTaskByRequestInfo(type_switch_audio_track, info);
            if (duplicateTask != null && duplicateTask.state == state_switching) {
                ret = new Ret();
                ret.taskId = duplicateTask.taskId;
                ret.retInfo = duplicateTask.info;
                ret.retCode = ret_code_duplicate_task;

                // Resetting the time to now makes the reused task the one isLatestTask accepts,
                // until a newer audio task is added or reused.
                duplicateTask.time = System.currentTimeMillis();

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task track name : " + duplicateTask.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task state : switching");
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task id : " + duplicateTask.taskId);
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task action : don't add new");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                return ret;
            }
            // A matching audio task that is complete, or waiting but overtaken by a newer audio
            // task, falls through so that a fresh task is created.
            if (duplicateTask != null && TVKPlayerWrapperSwitchModel.this.isLatestTaskWithState(duplicateTask, state_video_info)) {
                ret = new Ret();
                ret.taskId = duplicateTask.taskId;
                ret.retInfo = duplicateTask.info;
                ret.retCode = ret_code_duplicate_task;

                duplicateTask.time = System.currentTimeMillis();

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task track name : " + duplicateTask.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task state : video info");
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task id : " + duplicateTask.taskId);
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task action : don't add new");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                return ret;
            }
            if (duplicateTask != null) {
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task track name : " + duplicateTask.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task state : video info");
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task id : " + duplicateTask.taskId);
                TVKLogUtil.w(mTag, "switch audio track model : duplicate task action : add new one");
            } else {
                TVKLogUtil.i(mTag, "switch audio track model : *************************************");
                TVKLogUtil.i(mTag, "switch audio track model : add new task , no duplicate task");
            }

            Task newTask = new Task();
            // New audio track tasks also wait for video info before switching.
            newTask.type = type_switch_audio_track;
            newTask.taskId = TVKPlayerWrapperSwitchModel.task_id_base.incrementAndGet();
            newTask.state = state_video_info;
            newTask.info = info.copy();
            newTask.time = System.currentTimeMillis();
            // The newest audio task; an older audio task still in flight will now be answered with
            // ret_code_not_latest_task.
            TVKPlayerWrapperSwitchModel.this.mTasks.put((int) newTask.taskId, newTask);

            ret = new Ret();
            ret.taskId = newTask.taskId;
            ret.retInfo = newTask.info;
            ret.retCode = ret_code_ok;

            TVKLogUtil.i(mTag, "switch audio track model : new task track name : " + newTask.info.audioTrack());
            TVKLogUtil.i(mTag, "switch audio track model : new task id : " + newTask.taskId);
            TVKLogUtil.i(mTag, "switch audio track model : *************************************");
            return ret;
        }

        /**
         * On failure of the latest audio task, the task completes and every audio task is removed.
         * A stale task is marked complete and returned with id -1, the same value as
         * task_id_non_exist.
         */
        @Override
        public Ret driveTaskWhenPlayerFailed(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task not exist");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                return ret;
            }
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task track name :" + task.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task is latest");
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task complete");
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task complete , clear tasks");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");

                // Removes every audio track task, including this one, so a repeated callback with
                // this id is reported as non-existent.
                clear();
            } else {
                ret = new Ret();
                ret.taskId = -1;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task track name :" + task.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : player switch failed : task not latest");
                TVKLogUtil.w(mTag, "switch audio track model : **************************************");
            }
            return ret;
        }

        /**
         * When the latest audio task succeeds, the list of audio tasks is emptied. A success for
         * an older task only marks it complete, and its stored info is returned.
         */
        @Override
        public Ret driveTaskWhenPlayerSuccess(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch audio track model : **************************************");
                TVKLogUtil.w(mTag, "switch audio track model : player switch success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : player switch success : task not exist");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                return ret;
            }
            // Latest is judged only among audio track tasks; definition or subtitle tasks never
            // make an audio task stale.
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.i(mTag, "switch audio track model : *************************************");
                TVKLogUtil.i(mTag, "switch audio track model : player switch success : task id :" + taskId);
                TVKLogUtil.i(mTag, "switch audio track model : player switch success : task track name :" + task.info.audioTrack());
                TVKLogUtil.i(mTag, "switch audio track model : player switch success : task is latest");
                TVKLogUtil.i(mTag, "switch audio track model : player switch success : task complete");
                TVKLogUtil.i(mTag, "switch audio track model : player switch success : task complete , clear tasks");
                TVKLogUtil.i(mTag, "switch audio track model : *************************************");

                clear();
            } else {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : player switch success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : player switch success : task track name :" + task.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : player switch success : task not latest");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
            }
            return ret;
        }

        /**
         * A video-info failure for the latest audio task ends the switch and clears every audio
         * task. For a stale task only that task is marked complete.
         */
        @Override
        public Ret driveTaskWhenVideoInfoFailed(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task not exist");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                return ret;
            }
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                // The result of copy() is handed out, because the stored task is removed by the
                // clear() below.
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task id :" + task.taskId);
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task track name :" + task.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task complete");
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task complete , clear tasks");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");

                clear();
            } else {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task track name :" + task.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : video info failed : task not latest");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
            }
            return ret;
        }

        /**
         * Only the latest audio task moves to state_switching with ret_code_ok. A stale one is
         * marked complete and stays stored until the audio type is cleared.
         */
        @Override
        public Ret driveTaskWhenVideoInfoSuccess(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch audio track model : **************************************");
                TVKLogUtil.w(mTag, "switch audio track model : video info success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : video info success : task not exist");
                TVKLogUtil.w(mTag, "switch audio track model : **************************************");
                return ret;
            }
            if (!TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                TVKLogUtil.w(mTag, "switch audio track model : video info success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch audio track model : video info success : task track name :" + task.info.audioTrack());
                TVKLogUtil.w(mTag, "switch audio track model : video info success : task not latest");
                TVKLogUtil.w(mTag, "switch audio track model : *************************************");
                return ret;
            }
            ret = new Ret();
            ret.taskId = task.taskId;
            ret.retInfo = task.info;
            ret.retCode = ret_code_ok;
            // Now switching, so a repeat request for the same track is answered as a duplicate of
            // this task.
            task.state = state_switching;

            TVKLogUtil.i(mTag, "switch audio track model : *************************************");
            TVKLogUtil.i(mTag, "switch audio track model : video info success : task id :" + task.taskId);
            TVKLogUtil.i(mTag, "switch audio track model : video info success : task track name :" + task.info.audioTrack());
            TVKLogUtil.i(mTag, "switch audio track model : video info success : mark to switching");
            TVKLogUtil.i(mTag, "switch audio track model : *************************************");
            return ret;
        }

        @Override
        public synchronized boolean isDuplicateTask(Task task, TVKPlayerWrapperInfo.RequestInfo info) {
            // Both tracks being null counts as a match, and so does a non-null stored track that
            // equals the requested one. For example, a stored null against a requested track name
            // is no match, and neither is a stored name against a requested null. The type check
            // is applied after the track comparison.
            boolean firstCheck = task.info.audioTrack() == null && info.audioTrack() == null;
            boolean secondCheck = task.info.audioTrack() != null && task.info.audioTrack().equals(info.audioTrack());
            firstCheck = firstCheck || secondCheck;
            firstCheck = firstCheck && (task.type == type_switch_audio_track);
            return firstCheck;
        }
    }

    /**
     * Differs from the other models in three ways. Any matching task is reused whatever its state.
     * New tasks start in state_switching without waiting for video info. The two video-info
     * callbacks only echo the task back. Player callbacks follow the same latest and clear rules
     * as the other models.
     */
    private class SubtitleTrackModel implements IModelInternal {
        @Override
        public void clear() {
            // Removes only subtitle tasks; the video-info callbacks of this model never call it.
            TVKPlayerWrapperSwitchModel.this.clear(type_switch_subtitle_track);
        }

        @Override
        public Ret driveAddOneNewTask(TVKPlayerWrapperInfo.RequestInfo info) {
            Ret ret;
            Task duplicateTask = TVKPlayerWrapperSwitchModel.this.findTaskByRequestInfo(type_switch_subtitle_track, info);
            // No state is checked here, so even a completed stale subtitle task still in mTasks is
            // returned as the duplicate, and its time is refreshed.
            if (duplicateTask != null) {
                ret = new Ret();
                ret.taskId = duplicateTask.taskId;
                ret.retInfo = duplicateTask.info;
                ret.retCode = ret_code_duplicate_task;

                // The refreshed time makes the reused task latest again, so its player callbacks
                // go down the latest branch.
                duplicateTask.time = System.currentTimeMillis();

                TVKLogUtil.w(mTag, "switch subtitle track model : **************************************************************");
                TVKLogUtil.w(mTag, "switch subtitle track model : add new task , duplicate task ");
                TVKLogUtil.w(mTag, "switch subtitle track model : duplicate task subtitle name : " + duplicateTask.info.extraString());
                TVKLogUtil.w(mTag, "switch subtitle track model : duplicate task id : " + duplicateTask.taskId);
                TVKLogUtil.w(mTag, "switch subtitle track model : duplicate task action : don't add new");
                TVKLogUtil.w(mTag, "switch subtitle track model : **************************************************************");
                return ret;
            }
            Task newTask = new Task();
            newTask.type = type_switch_subtitle_track;
            newTask.taskId = TVKPlayerWrapperSwitchModel.task_id_base.incrementAndGet();
            // Subtitle tasks skip the video-info stage and are switching from the start.
            newTask.state = state_switching;
            newTask.info = info.copy();
            newTask.time = System.currentTimeMillis();
            // The newest subtitle task; any older subtitle task still in flight becomes stale for
            // the player callbacks.
            TVKPlayerWrapperSwitchModel.this.mTasks.put((int) newTask.taskId, newTask);

            ret = new Ret();
            ret.taskId = newTask.taskId;
            ret.retInfo = newTask.info;
            ret.retCode = ret_code_ok;

            TVKLogUtil.i(mTag, "switch subtitle track model : **********************************");
            TVKLogUtil.i(mTag, "switch subtitle track model : add new task , no duplicate task");
            TVKLogUtil.i(mTag, "switch subtitle track model : new task track name : " + newTask.info.extraString());
            TVKLogUtil.i(mTag, "switch subtitle track model : new task id : " + newTask.taskId);
            TVKLogUtil.i(mTag, "switch subtitle track model : **********************************");
            return ret;
        }

        @Override
        public Ret driveTaskWhenVideoInfoSuccess(long taskId) {
            // Expects taskId to be in mTasks. It returns the stored task's id and info with
            // ret_code_ok, without checking whether the task is latest and without changing its
            // state.
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            Ret ret =new Ret();
            ret.taskId = task.taskId;
            ret.retInfo = task.info;
            ret.retCode = ret_code_ok;
            return ret;
        }

        @Override
        public Ret driveTaskWhenVideoInfoFailed(long taskId) {
            // Same echo as driveTaskWhenVideoInfoSuccess: the failure neither completes the task
            // nor clears subtitle tasks.
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            Ret ret =new Ret();
            ret.taskId = task.taskId;
            ret.retInfo = task.info;
            ret.retCode = ret_code_ok;
            return ret;
        }


        /**
         * On failure of the latest subtitle task, the task completes and all subtitle tasks are
         * removed. A stale task is marked complete and returned with id -1, the value of
         * task_id_non_exist.
         */
        @Override
        public Ret driveTaskWhenPlayerFailed(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task not exist");
                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
                return ret;
            }
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task subtitle name :" + task.info.extraString());
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task is latest");
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task complete");
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task complete , clear tasks");
                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");

                // Clearing here also removes completed stale subtitle tasks, which would otherwise
                // keep matching future requests in driveAddOneNewTask.
                clear();
            } else {
                ret = new Ret();
                ret.taskId = -1;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task subtitle name :" + task.info.extraString());
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch failed : task not latest");
                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
            }
            return ret;
        }

        /**
         * When the latest subtitle task succeeds, all subtitle tasks are removed. A stale one is
         * only marked complete and stays stored, where it can still be reused as a duplicate.
         */
        @Override
        public Ret driveTaskWhenPlayerSuccess(long taskId) {
            Ret ret;
            Task task = TVKPlayerWrapperSwitchModel.this.findTaskByTaskId(taskId);
            if (task == null) {
                ret = new Ret();
                ret.taskId = task_id_non_exist;
                ret.retCode = ret_code_non_existent_task;

                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch success : task not exist");
                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
                return ret;
            }
            // Latest is judged only among subtitle tasks, using the time that driveAddOneNewTask
            // set or refreshed.
            if (TVKPlayerWrapperSwitchModel.this.isLatestTask(task)) {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info.copy();
                ret.retCode = ret_code_ok;
                task.state = state_complete;

                TVKLogUtil.i(mTag, "switch subtitle track model : **********************************");
                TVKLogUtil.i(mTag, "switch subtitle track model : player switch success : task id :" + taskId);
                TVKLogUtil.i(mTag, "switch subtitle track model : player switch success : task subtitle name :" + task.info.extraString());
                TVKLogUtil.i(mTag, "switch subtitle track model : player switch success : task is latest");
                TVKLogUtil.i(mTag, "switch subtitle track model : player switch success : task complete");
                TVKLogUtil.i(mTag, "switch subtitle track model : player switch success : task complete , clear tasks");
                TVKLogUtil.i(mTag, "switch subtitle track model : **********************************");

                // Empties the subtitle list, so the next request with the same name creates a new
                // task instead of matching this one.
                clear();
            } else {
                ret = new Ret();
                ret.taskId = task.taskId;
                ret.retInfo = task.info;
                ret.retCode = ret_code_not_latest_task;
                task.state = state_complete;

                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch success : task id :" + taskId);
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch success : task subtitle name :" + task.info.extraString());
                TVKLogUtil.w(mTag, "switch subtitle track model : player switch success : task not latest");
                TVKLogUtil.w(mTag, "switch subtitle track model : **********************************");
            }
            return ret;
        }

        @Override
        public boolean isDuplicateTask(Task task, TVKPlayerWrapperInfo.RequestInfo info) {
            // A match when both names are empty in the sense of TextUtils.isEmpty, which treats
            // null and a zero-length string alike, or when the stored non-empty name equals the
            // requested one. There is no type check here, because findTaskByRequestInfo has
            // already filtered tasks by type.
            return (TextUtils.isEmpty(task.info.extraString()) && TextUtils.isEmpty(info.extraString()))
                    || (!TextUtils.isEmpty(task.info.extraString()) && task.info.extraString().equals(info.extraString()));
        }
    }
}
