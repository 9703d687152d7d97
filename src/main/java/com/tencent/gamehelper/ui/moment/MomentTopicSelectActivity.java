/*
 * Lets the user pick one topic, typed into the search box or tapped in the list, and returns it to
 * the caller. With an empty box the list shows recently chosen topics from MmkvPrefs, or the
 * server's hot topic list when that cache yields nothing. Typing schedules a debounced search
 * whose results replace the list. The hot list and search requests share netCallback, which wraps
 * every name in # marks. A chosen topic is first sent to the server by addTopic, and only on
 * success does TopicSelectCallback call finishWithTopic, which records it in the recent list and
 * finishes with the result.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bili.HotTopicListRequest;
import bili.IdRes2;
import bili.KeyboardUtil;
import bili.GameToolsManager;
import bili.LayoutRes;
import bili.MmkvPrefs;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.StringIds;
import bili.TopicSearchRequest;
import bili.TopicSelectRequest;
import bili.ViewUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题选择
 */
public class MomentTopicSelectActivity extends BaseActivity {

    private EditText searchEditText;
    private ListView topicListView;
    private TopicAdapter topicAdapter;

    /**
     * True from the moment searchRunnable sends a search until netCallback handles a response;
     * while set, new searches are skipped and edits to the box are reverted to searchKeyword.
     */
    private boolean searching;//是否在搜索中
    /**
     * Raw text of the pending search; netCallback lists its #-wrapped form first among the results
     * and clears it when a search was pending.
     */
    private String searchKeyword;//搜索关键字

    /**
     * Topics passed in by the caller under the "topics" extra; rows matching one of them, ignoring
     * case, get a checked box.
     */
    private ArrayList<String> selectedTopics;//已选中的话题

    /**
     * Only the Done action is consumed; other actions return false and are left to default
     * handling. The text is wrapped in # marks before addTopic, so "abc" becomes "#abc#", while a
     * lone "#" stays "#" and is rejected there as too short.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                if (KeyboardUtil.isKeyboardShown(searchEditText)) {
                    KeyboardUtil.hideKeyboard(searchEditText);
                }

                // A null or empty box does nothing but still consumes the action.
                if (searchEditText.getText() == null) {
                    return true;
                }

                String input = searchEditText.getText().toString();

                if (TextUtils.isEmpty(input)) {
                    return true;
                }

                if (!TextUtils.isEmpty(input)) {
                    if (!input.startsWith("#")) {
                        input = "#" + input;
                    }
                    if (!input.endsWith("#")) {
                        input += "#";
                    }
                }

                addTopic(input);
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Rows carry their displayed text as the view tag, because getItem returns null; tapping a row
     * submits that text unchanged.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(view == null || view.getTag() == null || !(view.getTag() instanceof CharSequence)){
                return;
            }
            CharSequence topic = (CharSequence) view.getTag();
            addTopic(topic.toString());
        }
    };

    /**
     * 网络请求回调
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int tabId, int code, String msg, final JSONObject extras, Object userData) {
            // The response is applied on the UI thread because it changes searching, searchKeyword
            // and the adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The keyword is copied before the reset below clears it. If the user searched
                    // "abc", the list becomes "#abc#" followed by the returned names, so the typed
                    // text can be picked even without an exact match.
                    String keyword = searchKeyword;
                    if (!TextUtils.isEmpty(keyword)) {
                        if (!keyword.startsWith("#")) {
                            keyword = "#" + keyword;
                        }
                        if (!keyword.endsWith("#")) {
                            keyword += "#";
                        }
                    }
                    // Ends the pending search, so the next debounced search can run and edits are
                    // no longer reverted.
                    if (searching) {
                        searching = false;
                        searchKeyword = "";
                    }
                    // Only tabId 0 with code 0 counts as success; anything else shows msg as a
                    // toast and leaves the list as it was.
                    if (tabId == 0 && code == 0) {
                        List<String> topics = new ArrayList<>();
                        if (!TextUtils.isEmpty(keyword)) {
                            topics.add(keyword);
                        }

                        // A response without data or without list still shows the keyword row, if
                        // there is one.
                        JSONObject data = extras.optJSONObject("data");
                        if (data == null) {
                            topicAdapter.setTopics(topics);
                            return;
                        }

                        JSONArray array = data.optJSONArray("list");
                        if (array == null) {
                            topicAdapter.setTopics(topics);
                            return;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            // Entries without a name are skipped; a name "x" becomes "#x#", and
                            // names already wrapped are kept as they are.
                            if( json != null && !TextUtils.isEmpty(json.optString("name"))) {
                                String topic = json.optString("name");
                                if(!topic.startsWith("#")){
                                    topic = "#"+topic;
                                }
                                if(!topic.endsWith("#")){
                                    topic = topic+"#";
                                }
                                topics.add(topic);
                            }
                        }
                        topicAdapter.setTopics(topics);
                    } else {
                        TGTToast.showToast(msg + "");
                    }
                }
            });
        }
    };

    /**
     * Runs 500 ms after the last edit. An empty box reloads the cached or hot list instead of
     * searching; otherwise the flag is set before the request, so further edits wait for the
     * response.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (searching) {
                return;
            }
            String keyword = searchEditText.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                topicAdapter.setTopics(null);
                loadTopics();
                return;
            }
            searching = true;
            searchTopics(keyword);
        }
    };


    private void initViews() {
        searchEditText = (EditText) findViewById(IdRes2.topic_search_edit);
        ViewUtil.initEditText(searchEditText, true);

        topicListView = (ListView) findViewById(IdRes2.topic_list);
        topicAdapter = new TopicAdapter();
        topicListView.setAdapter(topicAdapter);
        topicListView.setOnItemClickListener(itemClickListener);

        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads the default list at once, without the delay.
                if (s.length() == 0) {
                    topicAdapter.setTopics(null);
                    loadTopics();
                } else {
                    // While a search is pending the edit is undone by restoring searchKeyword; the
                    // watcher is detached around setText so the restore does not re-enter this
                    // method, and the cursor goes to the end.
                    if (searching && !TextUtils.isEmpty(searchKeyword)) {
                        searchEditText.removeTextChangedListener(this);
                        searchEditText.setText(searchKeyword);
                        searchEditText.setSelection(searchKeyword.length());
                        searchEditText.addTextChangedListener(this);
                        return;
                    } else {
                        // Removing the earlier post before posting again means only the last edit
                        // within 500 ms starts a search.
                        GameToolsManager.getInstance().getMainHandler().removeCallbacks(searchRunnable);
                        GameToolsManager.getInstance().getMainHandler().postDelayed(searchRunnable, 500);
                    }
                }
            }
        });
    }

    /**
     * Case-insensitive match against selectedTopics; empty entries are skipped, and a null or
     * empty list gives false.
     */
    private boolean isTopicSelected(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return false;
        }
        if(selectedTopics != null && selectedTopics.size() > 0){
            for (String item : selectedTopics) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                if (item.equalsIgnoreCase(topic)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records the keyword so netCallback can list it first; the response goes to the shared
     * netCallback.
     */
    private void searchTopics(String keyword) {
        searchKeyword = keyword;
        LegacyNetScene request = new TopicSearchRequest(keyword);
        request.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * 添加话题
     * @param topic
     */
    private void addTopic(String topic){
        if(TextUtils.isEmpty(topic)){
            return;
        }

        // A valid topic has at least one character between the # marks: "#a#" passes, while "##"
        // and "#" fail.
        if(topic.length() <= 2 || !topic.startsWith("#") || !topic.endsWith("#")){
            TGTToast.showToast("非法输入");
            return;
        }

        // The progress shown here is hidden by TopicSelectCallback, which on success calls
        // finishWithTopic with this same topic.
        showProgress("请稍后...");
        LegacyNetScene request = new TopicSelectRequest(topic, AccountMgr.getInstance().getCurrentGameId());
        request.setCallback(new TopicSelectCallback(this, topic));
        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * 点击话题后返回
     */
    final void finishWithTopic(final String topic) {
        // Keeps up to 20 recent topics in MmkvPrefs under "MOMENT_TOPIC_LIST", newest first;
        // stored text that fails to parse starts a fresh list.
        String string = MmkvPrefs.getDefault().getString("MOMENT_TOPIC_LIST");
        JSONArray array;
        try {
            array = new JSONArray(string);
        } catch (JSONException e) {
            array = new JSONArray();
        }
        // A topic already stored keeps its place; only a new one is put at the front. With 20
        // stored, a new topic makes 21 and the last, oldest entry is dropped below.
        boolean exist = false;
        for (int i = 0; i < array.length(); i++) {
            String ts = array.optString(i);
            if (TextUtils.equals(topic, ts)) {
                exist = true;
            }
        }
        if (!exist) {
            JSONArray temp = new JSONArray();
            temp.put("" + topic);
            for (int i = 0; i < array.length(); i++) {
                Object object = array.opt(i);
                temp.put(object);
            }
            array = temp;
        }
        if (array.length() > 20) {
            JSONArray temp1 = new JSONArray();
            for (int i = 0; i < 20; i++) {
                try {
                    Object obj = array.get(i);
                    temp1.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            array = temp1;
        }
        // Written before finish, so the next opening of this screen shows it through
        // loadCachedTopics.
        MmkvPrefs.getDefault().putStringCommit("MOMENT_TOPIC_LIST", array.toString());

        // The caller receives the chosen topic under the "key" extra with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("key", topic);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Its response reaches netCallback, which builds the list from the returned names plus a
     * keyword row only if searchKeyword is still non-empty.
     */
    private void requestTopicList() {
        LegacyNetScene request = new HotTopicListRequest();
        request.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(request);
    }


    /**
     * Called at start and whenever the box becomes empty; the cached list wins, and the server is
     * asked only when the cache yields nothing. The caller's "topics" extra is read again on each
     * call.
     */
    private void loadTopics() {
        if (!loadCachedTopics()) {
            requestTopicList();
        }

        Intent intent = getIntent();
        if(intent != null){
            selectedTopics = (ArrayList<String>) intent.getSerializableExtra("topics");
        }
    }

    /**
     * 获取话题列表
     */
    private boolean loadCachedTopics() {
        // Returns true whenever the stored array parses and is non-empty, even if every entry is
        // empty; then an empty list is shown and no hot list is requested. Entries are wrapped in
        // # marks like server names.
        boolean success = false;

        String string = MmkvPrefs.getDefault().getString("MOMENT_TOPIC_LIST");
        JSONArray array = null;
        try {
            array = new JSONArray(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array != null) {
            if (array.length() > 0) {
                List<String> topics = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String topic = array.optString(i);
                    if (!TextUtils.isEmpty(topic)) {
                        if (!topic.startsWith("#")) {
                            topic = "#" + topic;
                        }
                        if (!topic.endsWith("#")) {
                            topic += "#";
                        }
                        topics.add(topic);
                    }
                }
                topicAdapter.setTopics(topics);
                success = true;
            }
        }

        return success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadTopics, since loading writes into topicAdapter.
        super.onCreate(savedInstanceState);
        setTitle(StringIds.moment_topic_select_title);
        setContentView(LayoutRes.activity_moment_topic_select);
        initViews();
        loadTopics();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced search so it cannot run after the activity is destroyed.
        GameToolsManager.getInstance().getMainHandler().removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    /**
     * Keeps its own list; setTopics copies the entries of the given list, and null just empties
     * it.
     */
    private class TopicAdapter extends BaseAdapter {
        private List<String> topics = new ArrayList<>();

        public void setTopics(List<String> topics) {
            this.topics.clear();
            if (topics != null) {
                this.topics.addAll(topics);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return topics.size();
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
            if(convertView == null){
                convertView = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(LayoutRes.item_moment_topic, null);
            }

            TextView textView = (TextView) convertView.findViewById(IdRes2.topic_name);
            textView.setText(topics.get(position));
            // The tag is the row's text, read back by itemClickListener.
            convertView.setTag(textView.getText());

            CheckBox checkBox = (CheckBox) convertView.findViewById(IdRes2.topic_check);
            // The checkbox is changed only when GameManager.isCFTypeGatherGame() is true: selected
            // topics are shown checked, and unselected ones are unchecked and also hidden when
            // GameManager.isDNFIP() is true.
            if(GameManager.isCFTypeGatherGame()){
                checkBox.setVisibility(View.VISIBLE);
                if(isTopicSelected(topics.get(position))){
                    checkBox.setChecked(true);
                } else {
                    if(GameManager.isDNFIP()){
                        checkBox.setVisibility(View.GONE);
                    }
                    checkBox.setChecked(false);
                }
            }
            return convertView;
        }
    }
}
