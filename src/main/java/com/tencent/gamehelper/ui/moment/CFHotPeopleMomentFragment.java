/*
 * Shows a strip of featured users above the moment feed of FocusMomentFragment. initViews builds a
 * vertical container that holds a HotPeopleHeaderView and installs it as the adapter header.
 * requestHotPeople sends a FamousUserScene in the background; its callback turns the returned list
 * into AppContact objects and passes them, with a button label, to showHotPeople. showHotPeople
 * either shows and binds the header or hides it and detaches it from the adapter. Setup and
 * refresh both issue the request, so the header is rebuilt on every refresh.
 */
package com.tencent.gamehelper.ui.moment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import bili.ColorRes;
import bili.FloatDensityUtil;
import bili.FamousUserScene;
import bili.LayoutRes;
import bili.NetResponseHandler;
import bili.NetSceneQueue;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment2.view.HotPeopleHeaderView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CFHotPeopleMomentFragment extends FocusMomentFragment {

    /**
     * Wrapper set as the adapter header; it is compared by identity with the adapter's current
     * header to decide whether to attach it again.
     */
    private LinearLayout container;
    HotPeopleHeaderView headerView2;

    private void requestHotPeople() {
        LegacyNetScene scene = new FamousUserScene();
        scene.setCallback(new NetResponseHandler() {
            @Override
            public void onResult(int result, int returnCode, String msg, JSONObject response, Object extra) {
                TLog.d("CFRecommendMomentFragment", "CFHotPeopleMomentFragment.onNetEnd: " + result + " " + response);
                // Only a fully successful response changes the header; on any other result the
                // callback does nothing and the header keeps its previous state.
                if (result == 0 && returnCode == 0) {
                    try {
                        // getJSONObject throws when "data" is absent, which reaches the catch
                        // below and hides the header, the same as the null branch.
                        JSONObject data = response.getJSONObject("data");
                        if (data != null) {
                            // Items that are not objects, or that AppContact.initFromJson rejects,
                            // are skipped, so the list may be shorter than the array or empty; an
                            // empty list hides the header in showHotPeople.
                            ArrayList contacts = new ArrayList(0);
                            JSONArray array = data.optJSONArray("list");
                            if (array != null && array.length() > 0) {
                                for (int index = 0; index < array.length(); index++) {
                                    JSONObject item = array.optJSONObject(index);
                                    if (item != null) {
                                        AppContact contact = AppContact.initFromJson(item);
                                        if (contact != null) {
                                            contacts.add(contact);
                                        }
                                    }
                                }
                            }
                            // optString returns an empty string when "btn" is missing, which also
                            // makes showHotPeople hide the header.
                            String buttonText = data.optString("btn");
                            CFHotPeopleMomentFragment.this.showHotPeople(contacts, buttonText);
                            return;
                        }
                        CFHotPeopleMomentFragment.this.showHotPeople(null, null);
                    } catch (Exception e) {
                        CFHotPeopleMomentFragment.this.showHotPeople(null, null);
                    }
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    private void initViews() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        this.container = linearLayout;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.container.setClipChildren(false);
        this.container.setClipChildren(false);
        this.container.setBackgroundColor(getResources().getColor(ColorRes.moment_header_bg));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative bottom margin of 8 dp pulls the feed items below up, so they overlap the
        // bottom edge of this header by that amount.
        layoutParams.bottomMargin = -FloatDensityUtil.dp2px(getActivity(), 8.0f);
        this.container.setLayoutParams(layoutParams);
        HotPeopleHeaderView hotPeopleHeaderView = new HotPeopleHeaderView(getContext());
        this.headerView2 = hotPeopleHeaderView;
        hotPeopleHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.container.addView(this.headerView2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container becomes the header before any response arrives; showHotPeople may later
        // remove it and put it back.
        adapter.setHeaderView(this.container);
    }

    private void showHotPeople(ArrayList<AppContact> arrayList, String str) {
        // The header is shown only when there is both a button label and at least one contact; for
        // example, three contacts with an empty label still hide it.
        if (TextUtils.isEmpty(str) || arrayList == null || arrayList.isEmpty()) {
            HotPeopleHeaderView hotPeopleHeaderView = this.headerView2;
            if (hotPeopleHeaderView != null) {
                hotPeopleHeaderView.setVisibility(View.GONE);
            }
            adapter.removeHeader();
            return;
        }
        // An earlier empty result removed the header, so the container is set again before the
        // view is made visible.
        if (this.container != adapter.getHeaderView()) {
            adapter.setHeaderView(this.container);
        }
        this.headerView2.setVisibility(View.VISIBLE);
        this.headerView2.bindAvatars(arrayList, str);
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        // initViews runs after the parent setup and before the request, so container and
        // headerView2 exist when the callback calls showHotPeople.
        initViews();
        requestHotPeople();
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.fragment_moment_list;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Requests the featured users again alongside the parent refresh, so the header reflects
        // the latest response.
        requestHotPeople();
    }
}
