/*
 * Fragment that lists schedule items vertically so the user can pick some of them, with clear,
 * confirm and select-all controls. The host passes the full list and the current selection through
 * setData. Data passed before the view exists is stored and given to the adapter's constructor in
 * onCreateView; data passed afterwards is pushed to the live adapter. Confirm hands the adapter's
 * current selection to the listener set through setListener, and nothing is reported while no
 * listener is set.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.ui.information.schedule.data.CourseScheduleinfo;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;

public class CourseScheduleSelectFragment extends BaseContentFragment implements View.OnClickListener
{
    /**
     * May stay null. Confirm then does nothing.
     */
    private ScheduleSelectListener listener;
    View rootView;
    RecyclerView recyclerView;
    View clearButton;
    View confirmButton;
    /**
     * The view's selected state serves as the select-all flag, and onClick reads it back to decide
     * which way to toggle.
     */
    View selectAllCheckBox;
    ScheduleSelectAdapter adapter;
    ArrayList<CourseScheduleinfo> items;
    ArrayList<CourseScheduleinfo> selectedItems;
    
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // adapter is created in onCreateView, so each click branch depends on the view having been
        // built.
        if (id == IdRes.selectClear)
        {
            adapter.clearSelection();
            return;
        }
        if (id == IdRes.selectConfirm)
        {
            if (listener != null) {
                listener.onSchedulesSelected(adapter.getSelectedSchedules());
            }
            return;
        }
        // Toggles the selection. If select-all is currently on, the adapter gets a null selection
        // and everything is cleared; otherwise the adapter gets items as its selection so every
        // row is picked. The flag is then inverted.
        if (id == IdRes.selectAll)
        {
            boolean isAll = selectAllCheckBox.isSelected();
            if (isAll)
            {
                adapter.updateData(items, null);
            }
            else
            {
                adapter.updateData(items, items);
            }
            selectAllCheckBox.setSelected(!isAll);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(ResourceIds5.courseSelectLayout, null);
        recyclerView = rootView.findViewById(IdRes.selectList);
        clearButton = rootView.findViewById(IdRes.selectClear);
        clearButton.setOnClickListener(this);
        confirmButton = rootView.findViewById(IdRes.selectConfirm);
        confirmButton.setOnClickListener(this);
        selectAllCheckBox = rootView.findViewById(IdRes.selectAllCheck);
        rootView.findViewById(IdRes.selectAll).setOnClickListener(this);
        // items and selectedItems are still null here if setData has not been called yet.
        adapter = new ScheduleSelectAdapter(getContext(), items, selectedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The select-all box starts checked only when the counts match, for example 5 items with 5
        // selected. Contents are not compared, and an empty or null list leaves it unchecked.
        if (selectAllCheckBox != null &&
                items != null && items.size() > 0)
        {
            if (selectedItems != null &&
                    selectedItems.size() == items.size()) {
                selectAllCheckBox.setSelected(true);
            }
        }
        return rootView;
    }
    
    /**
     * Nothing to load here; data arrives only through setData.
     */
    @Override
    public void loadContent()
    {
    }
    
    /**
     * Keeps the lists so a later onCreateView can use them, and refreshes the adapter right away
     * when the view already exists.
     */
    public void setData(ArrayList<CourseScheduleinfo> items, ArrayList<CourseScheduleinfo> selectedItems)
    {
        this.items = items;
        this.selectedItems = selectedItems;
        if (adapter != null) {
            adapter.updateData(items, selectedItems);
        }
    }
    
    public void setListener(ScheduleSelectListener listener)
    {
        this.listener = listener;
    }
    
    public interface ScheduleSelectListener
    {
        void onSchedulesSelected(ArrayList<CourseScheduleinfo> ids);
    }
}
