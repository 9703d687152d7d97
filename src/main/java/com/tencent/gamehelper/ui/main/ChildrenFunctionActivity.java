/*
 * Shows a titled list of functions passed in through the intent. "key_function" holds a JSON
 * array, and each element string becomes a HomePageFunction. "key_webview_title" sets the screen
 * title. The parsed list goes into a HomePageAdapter on the ListView, and onDestroy clears the
 * adapter's list.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.widget.ListView;

import bili.HomePageAdapter;
import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChildrenFunctionActivity extends BaseActivity {
    private ListView functionList;
    private HomePageAdapter functionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.CHILDREN_FUNCTION_LAYOUT);
        functionList = (ListView)findViewById(ViewIds3.FUNCTION_LIST);

        String jsonArray = getIntent().getStringExtra("key_function");
        String title = getIntent().getStringExtra("key_webview_title");
        JSONArray array = null;
        // If parsing throws JSONException, array stays null and the activity finishes before any
        // adapter exists.
        try {
            array = new JSONArray(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null){
            finish();
            return;
        }
        setTitle(title);

        List<HomePageFunction> functions = new ArrayList<HomePageFunction>();
        for (int i=0;i<array.length();i++) {
            // An element that fails to read is logged and skipped, so the list can be shorter than
            // the array.
            try {
                HomePageFunction func = new HomePageFunction(array.getString(i));
                functions.add(func);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        functionAdapter = new HomePageAdapter(this);
        functionList.setAdapter(functionAdapter);
        functionAdapter.setFunctions(functions);
    }

    @Override
    protected void onDestroy() {
        // the adapter is missing when onCreate finished early on bad input
        if (functionAdapter != null) {
            // Passing null empties the adapter's function list as the screen goes away.
            functionAdapter.setFunctions(null);
        }
        super.onDestroy();
    }
}
