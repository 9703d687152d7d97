/*
 * Lets the user pick a place, either from points of interest around a one-shot device location fix
 * or from keyword suggestions returned by the Tencent search service, and hands the pick back to
 * the caller as result extras. On create it shows a loading state and asks for location
 * permission. Once permission is granted, requestLocation asks for a single fresh fix, and its
 * callback fills the shared adapter with TencentPoi entries. Typing a non-empty keyword cancels
 * location updates and fills the same adapter with SuggestionData, while clearing the text starts
 * a new fix. Each refill resets selectedIndex, and the confirm button reads the selected item to
 * build the result Intent.
 */
package com.tencent.gamehelper.ui.circle;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.GameToolsManager;
import bili.LayoutIds;
import bili.PermissionUtil;
import bili.StateViewHelper;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TencentLocationListener so the location manager can deliver fixes straight to
 * onLocationChanged; the same instance is passed to removeUpdates whenever updates are stopped.
 */
public class CircleLocationActivity extends BaseActivity
        implements TencentLocationListener {

    /**
     * The four view fields are assigned by ButterKnife.bind in onCreate, so they are null until
     * that call.
     */
    @BindView(ViewIds3.input)
     EditText mInput;
    @BindView(ViewIds3.list_view)
     ListView mListView;
    @BindView(ViewIds3.content_layout)
    View mContentLayout;
    @BindView(ViewIds3.tips_layout)
    LinearLayout mTipsLayout;

    /**
     * One adapter serves both sources, so its items may be TencentPoi or SuggestionData, and every
     * branch that reads them checks the type.
     */
    private LocationAdapter adapter = new LocationAdapter();
    /**
     * -1 means nothing is selected; getItem(-1) returns null, so pressing confirm in this state
     * shows a toast instead of finishing.
     */
    private int selectedIndex = -1;
    /**
     * Last fix delivered to onLocationChanged, stored even when the fix failed; the confirm
     * handler reads its city for TencentPoi selections.
     */
    private TencentLocation location;
    /**
     * Switches the screen between loading, content, empty and error states using the tips and
     * content layouts.
     */
    private StateViewHelper stateView;
    private TencentSearch search = new TencentSearch(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_circle_location);
        ButterKnife.bind(this);
        setTitle("地理位置");
        // The confirm button exists only when the base activity provides a function view; if it
        // returns null, the screen has no way to return a result.
        TextView functionView = getFunctionView();
        if(functionView != null) {
            functionView.setVisibility(View.VISIBLE);
            functionView.setText("确定");
            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem returns null for any out-of-range index, so this single check covers
                    // both "nothing selected" (-1) and an index that no longer fits the list.
                    if(adapter.getItem(selectedIndex) == null) {
                        TGTToast.showToast("请选择有效地理位置");
                        return;
                    }
                    Intent intent = new Intent();
                    Object selection = adapter.getItem(selectedIndex);
                    // The type decides where the fields come from: a TencentPoi supplies the name
                    // and coordinates, but the city comes from the stored device fix. An item of
                    // any other type sets no result and leaves the activity open.
                    if(selection instanceof TencentPoi) {
                        TencentPoi poi = (TencentPoi) selection;
                        intent.putExtra("location", poi.getName());
                        intent.putExtra("longitude", poi.getLongitude());
                        intent.putExtra("latitude", poi.getLatitude());
                        intent.putExtra("city", location.getCity());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if(selection instanceof SuggestionResultObject.SuggestionData) {
                        SuggestionResultObject.SuggestionData poi = (SuggestionResultObject.SuggestionData) selection;
                        intent.putExtra("location", poi.title);
                        // The casts make both branches store the coordinates as double extras, so
                        // the caller can read them the same way whichever source was used.
                        intent.putExtra("longitude", (double)poi.location.lng);
                        intent.putExtra("latitude", (double)poi.location.lat);
                        intent.putExtra("city", poi.city);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing; there is no deselect. Any
                // new selection redraws every row so the check icon moves.
                if(position != selectedIndex) {
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Loading is shown before the permission request so the list stays hidden until a fix or a
        // suggestion reply arrives.
        stateView = new StateViewHelper(this, mTipsLayout, mContentLayout);
        stateView.showLoading();
        // The request is asynchronous; the location fix only starts from the permission callback.
        requestLocationPermission();

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. The text is trimmed, so input made only of spaces is
                // treated as empty and goes back to the location list.
                if(s == null) {
                    return;
                }
                String keyword = s.toString().trim();
                if(TextUtils.isEmpty(keyword)) {
                    // Updates are stopped before either branch so that a pending location fix
                    // cannot later replace the list that the search is about to fill.
                    stopLocationUpdates();
                    requestLocation();
                } else {
                    stopLocationUpdates();
                    searchSuggestions(keyword);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the activity is torn down, so the location manager no
        // longer calls back into it.
        stopLocationUpdates();
        super.onDestroy();
    }

    /**
     * Gets the location manager singleton through the application context and unregisters this
     * activity. It is called before each new request, after each fix, before each search and on
     * destroy.
     */
    private void stopLocationUpdates() {
        TencentLocationManager mLocationManager;
        mLocationManager = TencentLocationManager.getInstance(
                GameToolsManager.getInstance().getContext());
        mLocationManager.removeUpdates(this);
    }

    private void requestLocationPermission() {
        // The fix is started only from onGranted; onResult calls onPermissionAccepted, whose body
        // is empty.
        GameHelperPermissionHelper.requestLocationPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                retryLocationRequest();
            }

            @Override
            public void onResult(boolean granted) {
                onPermissionAccepted();
            }
        });
    }

    public void onPermissionAccepted() {
    }

    public void retryLocationRequest() {
        requestLocation();
    }

    /**
     * Precondition: fine location permission. Without it, the method logs and returns without
     * touching the displayed state.
     */
    private void requestLocation() {
        if(!PermissionUtil.hasPermission(GameToolsManager.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            TLog.e(BaseActivity.class.getSimpleName(), "addLocation error you should request location permission first");
            return;
        }
        // Cancelling any earlier request first means only the newest request's callback reaches
        // onLocationChanged.
        stopLocationUpdates();

        TencentLocationManager mLocationManager = TencentLocationManager.getInstance(
                GameToolsManager.getInstance().getContext());
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(4);
        // Callbacks are delivered on the main looper, which lets onLocationChanged update the
        // adapter and views directly.
        mLocationManager.requestSingleFreshLocation(request, this, Looper.getMainLooper());

        // Also reached from the error view's retry click, so a retry switches the screen back to
        // loading.
        stateView.showLoading();
    }

    /**
     * The keyword is final so the reply handler can compare it with whatever the input holds when
     * the reply arrives.
     */
    private void searchSuggestions(final String keyword) {
        SuggestionParam param = new SuggestionParam().keyword("" + keyword);
        search.suggestion(param, new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // A failure only shows a toast, and string concatenation turns a null response
                // into the text "null". The list and the view state stay as they were.
                TGTToast.showToast("" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                // Only the reply for the keyword currently in the input may change the list.
                if(mInput.getText() == null || !keyword.equals(mInput.getText().toString().trim())) {
                    return;
                }
                // The cast relies on the suggestion call answering with a SuggestionResultObject.
                SuggestionResultObject obj = (SuggestionResultObject) baseObject;
                List<SuggestionResultObject.SuggestionData> result = ((SuggestionResultObject) baseObject).data;
                // A null or empty result changes nothing, so the previous items remain visible.
                // For example, if "a" returned results and "ab" returns none, the list still shows
                // the results for "a".
                if (result != null && result.size() > 0) {
                    // updateItems also resets selectedIndex, so a selection made in the location
                    // list cannot point into the suggestion list.
                    adapter.updateItems(obj.data);
                    stateView.showContent();
                }
            }
        });
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Stored before the error check, so location may be null here. Updates are removed because
        // only one fix is wanted.
        this.location = location;
        stopLocationUpdates();

        // On error the screen shows the error state, and its click handler starts a fresh request
        // through requestLocation.
        if(error != TencentLocation.ERROR_OK || location == null) {
            stateView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLocation();
                }
            });
        } else {
            // A successful fix with a null or empty POI list shows the empty state rather than an
            // empty list.
            List<TencentPoi> poiList = location.getPoiList();
            if (poiList != null && poiList.size() > 0) {
                adapter.updateItems(poiList);
                stateView.showContent();
            } else {
                stateView.showEmpty();
            }
        }
    }

    /**
     * Status changes from the location provider are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }


    /**
     * A non-static inner class, so it reads and resets the activity's selectedIndex directly.
     */
    private class LocationAdapter extends BaseAdapter {
        private List<Object> items = new ArrayList<>();

        /**
         * Replaces the whole list, so items from the two sources never mix. A null argument just
         * clears the list. The selection is reset because old indexes do not match the new
         * contents.
         */
        public void updateItems(List<?> items) {
            selectedIndex = -1;
            this.items.clear();
            if(items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Guards both ends of the range. With an empty list, size minus 1 is -1, so every
            // position, including -1, returns null.
            if (position < 0 || position > items.size() - 1) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click handler works by position and never reads the id.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when one is given and inflates a new one only when none is
            // given, without a parent.
            if(view == null) {
                view = LayoutInflater.from(GameToolsManager.getInstance().getContext())
                        .inflate(LayoutIds.item_circle_location, null);
            }
            TextView name = (TextView) view.findViewById(ViewIds3.name);
            TextView address = (TextView) view.findViewById(ViewIds3.address);
            ImageView selected = (ImageView)view.findViewById(ViewIds3.selected);

            Object item = items.get(position);
            if(item instanceof TencentPoi) {
                TencentPoi data = (TencentPoi) item;
                name.setText("" + data.getName());
                address.setText("" + data.getAddress());
            } else if(item instanceof SuggestionResultObject.SuggestionData) {
                SuggestionResultObject.SuggestionData suggestion = (SuggestionResultObject.SuggestionData) item;
                name.setText("" + suggestion.title);
                address.setText("" + suggestion.address);
            }

            // INVISIBLE rather than GONE keeps the icon's space, so row text does not shift when
            // the selection moves.
            if(position != selectedIndex) {
                selected.setVisibility(View.INVISIBLE);
            } else {
                selected.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}
