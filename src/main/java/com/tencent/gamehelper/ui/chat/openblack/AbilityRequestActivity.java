/*
 * Shows a single-choice list of strings passed in by the calling screen and returns the tapped
 * string as the activity result. onCreate copies the extras into items and selectedIndex, then
 * attaches the adapter and item listener. The adapter marks the row at selectedIndex, and the
 * listener sends selected_txt and the caller's item_position back before finishing.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bili.ResId;
import bili.ResLayout;
import bili.ViewFinder;

import com.tencent.gamehelper.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AbilityRequestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index into items. It stays 0 when the caller's selected_txt matches no entry, so the first
     * row is marked by default.
     */
    private int selectedIndex = 0;//选中的索引
    //listview
    private ListView listView;
    private List<String> items = new ArrayList<>();
    //item点击事件
    private android.widget.AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row that is already marked does nothing and keeps the screen open; only
            // a different row returns a result. E.g. with selectedIndex 2, tapping row 2 is
            // ignored and tapping row 0 finishes with items.get(0).
            if(selectedIndex != position){
                selectedIndex = position;
                String title = items.get(selectedIndex);
                Intent intent = new Intent();
                // item_position is echoed back unchanged so the caller can match the result to the
                // request that opened this screen.
                int item_position = getIntent().getIntExtra("item_position",0);//点击的是第几项
                intent.putExtra("selected_txt",title);
                intent.putExtra("item_position",item_position);
                setResult(Activity.RESULT_OK,intent);//返回选中的内容
                finish();
            }
        }
    };
    //适配器
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(AbilityRequestActivity.this).inflate(ResLayout.abilityItem,parent,false);
            } else {
                view = convertView;
            }
            TextView item_version = (TextView) ViewFinder.find(view,ResId.itemText);
            View v_line = ViewFinder.find(view,ResId.selectedMark);
            item_version.setText((String) getItem(position));
            // Each bind sets the mark both ways, so a recycled row never keeps a mark left over
            // from another position.
            if(position == selectedIndex){
                v_line.setVisibility(View.VISIBLE);
            }else {
                v_line.setVisibility(View.GONE);
            }
            return view;
        }
    };

    private void initIntentData(){
        ArrayList<String> data = getIntent().getStringArrayListExtra("data_list");//前一个页面传递过来的数据
        // Items are appended, not replaced; this runs once from onCreate, so the list starts from
        // the caller's data alone.
        items.addAll(data);
        //上一个页面选中的内容
        String selectStr = getIntent().getStringExtra("selected_txt");
        // Linear search by text; with duplicate strings the first match becomes the marked row.
        for (int i = 0;i < items.size();i++){
            if(TextUtils.equals(selectStr,items.get(i))){
                selectedIndex = i;
                break;
            }
        }
        String title = getIntent().getStringExtra("TITLE");//标题
        setTitle(title);
        findViewById(ResId.back).setOnClickListener(this);//返回
    }

    private void initListView(){
        listView = (ListView)findViewById(ResId.abilityList);
        listView.setAdapter(adapter);//适配器
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResId.back){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.abilityRequestActivity);
        // Intent data is loaded before the adapter is attached so the first layout pass already
        // sees items and selectedIndex.
        initIntentData();
        initListView();
    }
}
