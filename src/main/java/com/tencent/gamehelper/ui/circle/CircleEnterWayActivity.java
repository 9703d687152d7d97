/*
 * Lets the user pick one way of joining a circle from the names in
 * CircleManagerActivity.enterWayNames and hands the choice back. The current choice arrives as the
 * CIRCLE_CURRENT_SELECT extra, and the list marks the entry whose map key matches it. Tapping a
 * row moves the mark. The title bar's confirm button returns the new key under the same extra with
 * RESULT_OK, or just closes if the key did not change.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.GameToolsManager;
import bili.LayoutIds;
import bili.ViewFinder;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CircleEnterWayActivity extends BaseActivity {

    @BindView(ViewIds3.LIST_VIEW)
    ListView mListView;
    /**
     * Key received at start, kept so the confirm button can tell whether anything changed.
     */
    private int initialSelect;
    /**
     * Map key of the entry currently marked, not a list position.
     */
    private int selectedIndex;
    private WayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ENTER_WAY_ACTIVITY);
        ButterKnife.bind(this);
        setTitle("加圈方式");

        // Both start at the passed key, or at 0 when the extra is absent.
        initialSelect = selectedIndex = getIntent().getIntExtra("CIRCLE_CURRENT_SELECT",0);
        adapter = new WayAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag holds the map key set in getView, so the key is read from the view
                // instead of turning the position back into a key.
                if(view != null && view.getTag() != null && view.getTag() instanceof Integer){
                    selectedIndex = (Integer) view.getTag();
                    adapter.notifyDataSetChanged();
                }
            }
        });


        TextView functionView = getFunctionView();
        if (functionView != null) {
            functionView.setVisibility(View.VISIBLE);
            functionView.setText("确定");
            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(initialSelect == selectedIndex){
                        // Finishing without setResult leaves the caller with the default canceled
                        // result.
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("CIRCLE_CURRENT_SELECT",selectedIndex);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Rows are the map's keys, gathered once when the adapter is built, in the order the map
     * iterates them.
     */
    private class WayAdapter extends BaseAdapter {

        private List<Integer> items;

        {
            items = new ArrayList<Integer>();
            for(Map.Entry<Integer,String> entry : CircleManagerActivity.enterWayNames.entrySet()){
                items.add(entry.getKey());
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());
                view = inflater.inflate(LayoutIds.ENTER_WAY_ITEM, null);
            }
            TextView title = (TextView) ViewFinder.get(view, ViewIds3.ITEM_TITLE);
            ImageView check = (ImageView) ViewFinder.get(view, ViewIds3.ITEM_CHECK);

            title.setText(CircleManagerActivity.enterWayNames.get(items.get(position)) + "");

            // Example: with selectedIndex 2, only the row whose key is 2 shows the check.
            // INVISIBLE rather than GONE keeps the icon's space in every row.
            if(selectedIndex == items.get(position)) {
                check.setVisibility(View.VISIBLE);
            }else {
                check.setVisibility(View.INVISIBLE);
            }

            // The tag is refreshed on every bind, so a recycled row never reports the key of the
            // row it showed before.
            view.setTag(items.get(position));
            return view;
        }
    }

}
