/*
 * Shows a dismissible header card that suggests circles, with a title and a list of entries that
 * each have an icon, a name, a description and a row of member avatars. bindSuggest must run
 * before load(), because load() reads the bound suggestion and the game context. load() first
 * checks the locally stored copy of the suggestion and hides the card while a dismissal is still
 * within its close time. Otherwise it sends a CircleByRecoIdScene and parses the response into a
 * local list. It then replaces the shared items list and refreshes the adapter inside an
 * activity.runOnUiThread Runnable. The delete button records the dismissal time, so later loads
 * honour it.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.CircleByRecoIdScene;
import bili.CircleRouter;
import bili.ConfigHolder;
import bili.DensityUtil;
import bili.ImageViewLoader;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.StringIds;
import bili.ViewFinder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.SuggestStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleSuggestView extends BaseHeaderView implements View.OnClickListener {

    @BindView(IdRes2.h3)
    View mContentView;
    @BindView(IdRes2.k0)
    TextView mTvTitle;
    @BindView(IdRes2.f0)
    ListView mListView;
    @BindView(IdRes2.b1)
    ImageView mIvDel;

    /**
     * Backs the adapter and the item click handler; it is only cleared and refilled inside a
     * runOnUiThread Runnable in load().
     */
    private List<CircleSuggestEntry> items = new ArrayList<>();
    private SuggestItem suggestItem;
    private Activity activity;
    private ContextWrapper context;
    /**
     * The adapter binds one CircleSuggestEntry per row, inflating the row layout only when no
     * recycled view is passed in.
     */
    private BaseAdapter adapter = new BaseAdapter() {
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
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.t1, parent, false);
            }
            CircleSuggestEntry entry = items.get(position);
            ImageView ivAvatar = (ImageView) ViewFinder.find(convertView, IdRes2.b0);
            TextView tvName = (TextView) ViewFinder.find(convertView, IdRes2.i0);
            TextView tvDesc = (TextView) ViewFinder.find(convertView, IdRes2.X);
            LinearLayout leftLayout = (LinearLayout) ViewFinder.find(convertView, IdRes2.g0);
            ImageViewLoader.loadWithOptions(entry.icon, ivAvatar, ConfigHolder.primaryConfig);
            tvName.setText(entry.name);
            tvDesc.setText(entry.desc);
            // A recycled row still holds the avatar views of its previous entry, so they are
            // removed before this entry's avatars are added; without this, rows would accumulate
            // avatars as the user scrolls.
            leftLayout.removeAllViews();
            for (int i = 0; i < entry.avatars.size(); i++) {
                String url = entry.avatars.get(i);
                CircleImageView circleImageView = new CircleImageView(activity);
                // Each avatar is a square of itemSize pixels, which is 28dp converted for the
                // current screen density in the constructor.
                circleImageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
                leftLayout.addView(circleImageView);
                ImageViewLoader.loadWithOptions(url, circleImageView, ConfigHolder.primaryConfig);
            }
            return convertView;
        }
    };
    private int itemSize;
    private String title;
    private String desc;
    private SuggestHeaderFactory.HeaderListener loadListener;

    public CircleSuggestView(Activity context) {
        super(context);
        this.activity = context;
        LayoutInflater.from(activity).inflate(LayoutRes.u1, this, true);
        ButterKnife.bind(this);
        mListView.setAdapter(adapter);
        // itemSize must be set before the first getView call, because every avatar's layout params
        // are built from it.
        itemSize = DensityUtil.dpToPx(context, 28.0F);
        mIvDel.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click arriving while the list is empty, so items.get is never
                // called on an empty list.
                if (items == null || items.size() == 0) {
                    return;
                }
                CircleSuggestEntry entry = items.get(position);
                // 打开圈子详情
                CircleRouter.openCircle(activity, entry.cleId);
            }
        });
    }

    @Override
    public void load() {
        // The close button is shown only when the server flag is exactly 1; any other value hides
        // it.
        if (suggestItem.f_showClose == 1) {
            mIvDel.setVisibility(VISIBLE);
        }else {
            mIvDel.setVisibility(GONE);
        }
        SuggestItem item = SuggestManager.getInstance().getSuggest(context.gameId, suggestItem.f_suggestId);
        // The card stays hidden while the time since the dismissal is less than the close time,
        // and no request is sent. For example, with f_saveTime = 1,000,000 and f_closeTime =
        // 60,000, a load at 1,030,000 hides the card (30,000 < 60,000), while a load at 1,070,000
        // fetches again. If either value is 0, the check is skipped.
        if (item != null && item.f_saveTime > 0 && item.f_closeTime > 0) {
            if (System.currentTimeMillis() - item.f_saveTime < item.f_closeTime) {
                mContentView.setVisibility(GONE);
                return;
            }
        }
        LegacyNetScene scene = new CircleByRecoIdScene(context.gameId, suggestItem.f_suggestId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errcode, int errType, String errmsg, JSONObject resp, Object extra) {
                if (errcode == 0 && errType == 0) {
                    // A local list shadows the field, so parsing never touches the adapter's data.
                    // It is published only inside the UI Runnable below.
                    final List<CircleSuggestEntry> items = new ArrayList<>();
                    JSONArray array;
                    try {
                        JSONObject jsonObject = resp.getJSONObject("data");
                        title = jsonObject.optString("title");
                        // An empty or missing title hides the card and returns before the UI
                        // update, so the previously shown entries stay in the adapter.
                        if (TextUtils.isEmpty(title)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mContentView.setVisibility(GONE);
                                }
                            });
                            return;
                        }
                        desc = jsonObject.optString("desc");
                        array = jsonObject.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            CircleSuggestEntry entry = new CircleSuggestEntry(item);
                            items.add(entry);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // title and desc are fields written in the callback above; they are
                            // formatted into the string resource and rendered as HTML.
                            Spanned message = Html.fromHtml(String.format(getResources().getString(StringIds.G), title, desc));
                            mTvTitle.setText(message);
                            mContentView.setVisibility(VISIBLE);
                            CircleSuggestView.this.items.clear();
                            CircleSuggestView.this.items.addAll(items);
                            adapter.notifyDataSetChanged();
                            // The listener is notified only when at least one entry arrived. An
                            // empty list still shows the card, but does not report a content
                            // change.
                            if (!CircleSuggestView.this.items.isEmpty()) {
                                if (loadListener != null) {
                                    loadListener.onContentChanged();
                                }
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void setListener(SuggestHeaderFactory.HeaderListener listener) {
        loadListener = listener;
    }

    @Override
    public void bindSuggest(SuggestItem suggestItem, Object data) {
        this.suggestItem = suggestItem;
        this.context = (ContextWrapper) data;
    }

    @Override
    public void onClick(View v) {
        // The stored suggestion is updated only if the manager has it. Setting f_saveTime starts
        // the close-time window that load() checks.
        if (v.getId() == IdRes2.b1) {
            mContentView.setVisibility(GONE);
            SuggestItem item = SuggestManager.getInstance().getSuggest(context.gameId, suggestItem.f_suggestId);
            if (item != null) {
                item.f_saveTime = System.currentTimeMillis();
                SuggestStorage.getInstance().addOrUpdate(item);
            }
        }
    }

    /**
     * Holds one suggested circle parsed from a list element. Missing string fields become empty
     * strings through optString.
     */
    public static class CircleSuggestEntry {
        public String name;
        public String icon;
        public String desc;
        public List<String> avatars = new ArrayList<>();
        public long cleId;

        public CircleSuggestEntry(JSONObject object) {
            this.name = object.optString("name");
            this.icon = object.optString("icon");
            this.desc = object.optString("desc");
            JSONArray array = object.optJSONArray("avatars");
            this.cleId = MiscUtils.getLong(object, "cleId");
            // A missing or non-array "avatars" value leaves avatars empty, so the row shows no
            // avatar views.
            if (array == null) {
                return;
            }
            try {
                for (int i = 0; i < array.length(); i++) {
                    String item = array.getString(i);
                    avatars.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
