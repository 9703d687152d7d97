/*
 * Fragment that shows course teams in a three-column grid so the user can pick some of them, with
 * clear, confirm and select-all controls. The host supplies the teams and the current selection
 * through setData, either before the view exists (stored for onCreateView) or after (pushed to the
 * adapter). Confirm passes the adapter's selection to the TeamSelectListener, and nothing is
 * reported while no listener is set.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.ui.information.schedule.data.CourseTeaminfo;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;

public class CourseTeamSelectFragment extends BaseContentFragment implements View.OnClickListener
{
    private TeamSelectListener listener;
    View rootView;
    RecyclerView recyclerView;
    View clearButton;
    View confirmButton;
    /**
     * Its selected state is the select-all flag that onClick reads and inverts.
     */
    View selectAllCheckBox;
    TeamSelectAdapter adapter;
    ArrayList<CourseTeaminfo> items;
    ArrayList<CourseTeaminfo> selectedItems;
    
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // adapter exists only after onCreateView, so these branches assume the view has been
        // created.
        if (id == IdRes.selectClear)
        {
            adapter.clearSelection();
            return;
        }
        if (id == IdRes.selectConfirm)
        {
            if (listener != null) {
                listener.onSelected(adapter.getSelectedItems());
            }
            return;
        }
        // If select-all is on, a null selection clears every team; otherwise items becomes the
        // selection so every team is picked. The flag then flips.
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
        // Gets whatever setData stored earlier, which may be null.
        adapter = new TeamSelectAdapter(getContext(), items, selectedItems);
        // Lays the teams out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Checked only when the selection has the same count as the teams, for example 8 of 8.
        // Membership is not compared.
        if (selectAllCheckBox != null &&
                items != null && items.size() > 0 &&
                selectedItems != null && items.size() == selectedItems.size()) {
            selectAllCheckBox.setSelected(true);
        }
        return rootView;
    }
    
    /**
     * No loading happens here; content comes from setData.
     */
    @Override
    public void loadContent()
    {
    }
    
    /**
     * Stores the lists for a view that has not been built yet, and updates the adapter immediately
     * once it exists.
     */
    public void setData(ArrayList<CourseTeaminfo> items, ArrayList<CourseTeaminfo> selectedItems)
    {
        this.items = items;
        this.selectedItems = selectedItems;
        if (adapter != null) {
            adapter.updateData(items, selectedItems);
        }
    }
    
    public void setListener(TeamSelectListener listener)
    {
        this.listener = listener;
    }
    
    public interface TeamSelectListener
    {
        void onSelected(ArrayList<CourseTeaminfo> ids);
    }
}
