/*
 * Shows a list of schedules with a check mark each and tracks which ones the user has picked.
 * courses is the list on screen, and selectedItems is a private copy seeded from the constructor
 * or from updateData. An entry counts as selected if it is in selectedItems (by the list's equals
 * check) or shares an eid with an entry there. Row clicks flip the check mark and add or remove
 * entries in selectedItems, and getSelectedSchedules maps the selection back onto courses.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.ui.information.schedule.data.CourseScheduleinfo;

import java.util.ArrayList;

public class ScheduleSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show here.
     */
    private ArrayList<CourseScheduleinfo> courses = null;
    /**
     * Changes here do not touch the list the caller passed in.
     */
    private ArrayList<CourseScheduleinfo> selectedItems = new ArrayList<>(0);

    public ScheduleSelectAdapter(Context context, ArrayList<CourseScheduleinfo> courses, ArrayList<CourseScheduleinfo> selectedCourses) {
        this.context = context;
        this.courses = courses;
        selectedItems.clear();
        if (selectedCourses != null) {
            selectedItems.addAll(selectedCourses);
        }
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    /**
     * Returns entries of courses, in the order of courses, that either appear in selectedItems or
     * share an eid with an entry there; null courses are skipped.
     */
    public ArrayList<CourseScheduleinfo> getSelectedSchedules() {
        ArrayList<CourseScheduleinfo> result = new ArrayList<CourseScheduleinfo>(0);
        if (this.courses != null) {
            for (CourseScheduleinfo course : this.courses) {
                if (course == null) {
                    continue;
                }
                if (this.selectedItems.contains(course)) {
                    result.add(course);
                } else {
                    for (CourseScheduleinfo temp : this.selectedItems) {
                        if (temp != null && temp.eid == course.eid) {
                            result.add(course);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Clears the selection, and the refresh lets every rebind reset its check mark to unselected.
     */
    public void clearSelection() {
        this.selectedItems.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check mark is reset to unselected first because holders are recycled, then set if
        // any selected entry has the same eid. The position is kept in the tag for the click
        // handler.
        CourseScheduleinfo courseScheduleinfo = this.courses.get(position);
        if (holder instanceof SelectViewHolder) {
            SelectViewHolder selectViewHolder = (SelectViewHolder) holder;
            selectViewHolder.titleText.setText(courseScheduleinfo.scheduletitle);
            selectViewHolder.checkBox.setTag(position);
            selectViewHolder.checkBox.setSelected(false);
            if (this.selectedItems != null && this.selectedItems.size() > 0) {
                for (CourseScheduleinfo temp : this.selectedItems) {
                    if (temp == null) {
                        continue;
                    }
                    if (temp.eid == courseScheduleinfo.eid) {
                        selectViewHolder.checkBox.setSelected(true);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(ResourceIds5.scheduleSelectItem, parent, false);
        final SelectViewHolder holder = new SelectViewHolder(view);
        // The check mark flips first and its new state decides the action. Selecting adds the
        // entry only if neither the same object nor an entry with the same eid is stored.
        // Deselecting removes the same object, or else the first stored entry with an equal eid.
        // No refresh is needed because the check mark was already changed directly.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setSelected(!holder.checkBox.isSelected());
                Object tag = holder.checkBox.getTag();
                if (ScheduleSelectAdapter.this.courses != null && tag instanceof Integer) {
                    int index = (int) tag;
                    if (index >= 0) {
                        CourseScheduleinfo scheduleinfo = ScheduleSelectAdapter.this.courses.get(index);
                        if (holder.checkBox.isSelected()) {
                            // 选中
                            if (scheduleinfo != null && !ScheduleSelectAdapter.this.selectedItems.contains(scheduleinfo)) {
                                // 已经保存就跳过
                                boolean exists = false;
                                for (CourseScheduleinfo item : ScheduleSelectAdapter.this.selectedItems) {
                                    if (item != null && item.eid == scheduleinfo.eid) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    ScheduleSelectAdapter.this.selectedItems.add(scheduleinfo);
                                }
                            }
                        } else {
                            if (scheduleinfo != null) {
                                if (!ScheduleSelectAdapter.this.selectedItems.contains(scheduleinfo)) {
                                    for (CourseScheduleinfo item : ScheduleSelectAdapter.this.selectedItems) {
                                        if (item == null) {
                                            continue;
                                        }
                                        if (item.eid == scheduleinfo.eid) {
                                            ScheduleSelectAdapter.this.selectedItems.remove(item);
                                            break;
                                        }
                                    }
                                } else {
                                    ScheduleSelectAdapter.this.selectedItems.remove(scheduleinfo);
                                }
                            }
                        }
                    }
                }
            }
        });
        return holder;
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView checkBox;

        public SelectViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(IdRes.selectTitle);
            this.checkBox = (ImageView) itemView.findViewById(IdRes.selectCheck);
        }
    }

    /**
     * 数据刷新
     *
     * @param courses
     * @param selectedCourses
     */
    public void updateData(ArrayList<CourseScheduleinfo> courses, ArrayList<CourseScheduleinfo> selectedCourses) {
        // Replaces the course reference and reseeds the selection from a copy of selectedCourses;
        // null means nothing is selected.
        this.courses = courses;
        this.selectedItems.clear();
        if (selectedCourses != null) {
            this.selectedItems.addAll(selectedCourses);
        }
        notifyDataSetChanged();
    }
}
