/*
 * Shows ten rows of fixed test text in a ListView inside a pull-to-refresh layout. A refresh
 * reloads nothing: it only hides the spinner two seconds later.
 */
package com.tencent.gamehelper.ui.circle;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListTestFragment extends BaseFragment {
    /**
     * Bound to the looper of the thread that creates the fragment; used only to delay the end of a
     * refresh.
     */
    private Handler handler=new Handler();
    /**
     * Builds ten maps, each holding a single "title" key set to the same text with the index 0 to
     * 9 appended.
     */
    private List<Map<String, Object>> createTestData() {
        List<Map<String, Object>> arrayList=new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Map<String, Object> data=new HashMap<>();
            data.put("title", "小阿斯顿发顺丰大撒的发撒的发撒旦法宗"+i);
            arrayList.add(data);
        }

        return  arrayList;
    }

    private  void setupList(View view){
        ListView listView= (ListView) view.findViewById(ViewIds3.list);
        // SimpleAdapter copies each map's "title" value into the title TextView of the item
        // layout.
        SimpleAdapter adapter=new SimpleAdapter(getActivity(),createTestData(), LayoutIds.item_list_test,new String[]{"title"},new int[]{ViewIds3.title});
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(LayoutIds.fragment_list_test,container,false);
        setupList(view);
        // Declared final so the delayed runnable can stop its spinner.
        final SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(ViewIds3.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded; after 2000 ms the spinner is simply hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },2000);
            }
        });
        return view;
    }

}
