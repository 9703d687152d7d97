/*
 * Shows the details of one net cafe: name, address, a grid of amenities, a list of computer rows,
 * tag images, a cover picture with an image count, and an entry to its circle. loadNetbar sends a
 * detail request in the background. On success the response is parsed inside a Runnable posted
 * through UiThreadExecutor, which builds a NetbarItem for walking directions and calls showNetbar
 * to fill the views. The stored NetbarDetail is shared by both adapters and the click listener.
 * The circle entrance stays visible only while the circle id is nonzero and the entrance has not
 * been hidden.
 */
package com.tencent.gamehelper.ui.netbar.view;

import bili.CircleRouter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.AppHelper;
import bili.UiThreadExecutor;
import bili.ConfigHolder;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.JsonFieldSet;
import bili.LayoutIds;
import bili.ItemListAdapter;
import bili.NetEndListener;
import bili.NetbarDetail;
import bili.NetbarDetailScene;
import bili.NetbarPropInfo;
import bili.SceneCenter;
import bili.StringRes;
import bili.ViewFinder;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.netbar.WalkPlanActivity;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.view.ImageList;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetbarPropsView extends LinearLayout {
    @BindView(ViewIds3.scroll_view)
    ScrollView mScrollView;
    @BindView(ViewIds3.computer_list)
    ListView mComputerList;
    @BindView(ViewIds3.gv_netbar_props)
    GridView mGvNetbarProps;
    @BindView(ViewIds3.il_netbar_tag)
    ImageList mIlNetbarTag;
    @BindView(ViewIds3.iv_netbar_img)
    ImageView mIvNetbarImg;
    @BindView(ViewIds3.tv_img_count)
    TextView mTvImgCount;
    @BindView(ViewIds3.tv_address)
    TextView mTvAddress;
    @BindView(ViewIds3.tv_netbar_name)
    TextView mTvNetbarName;
    @BindView(ViewIds3.circle_entrance)
    View mCircleEntrance;
    private Context context;
    private List<NetbarPropInfo> propList = new ArrayList<>();
    private NetbarPropsAdapter propsAdapter;
    /**
     * Both lists are the same instances the adapters were given, so showNetbar clears and refills
     * them rather than replacing them.
     */
    private List<JsonFieldSet> computerList = new ArrayList<>();
    private ComputerPropsAdapter computerAdapter;
    private long netbarId;
    private OnCircleListener circleListener;
    private long circleId;
    /**
     * Null until the first detail arrives; the click handling and the computer adapter both check
     * for that.
     */
    private NetbarDetail netbarDetail;

    private LatLng location = null;
    /**
     * Created only from a successful detail response, and needed together with location to start
     * walking directions.
     */
    private NetbarItem netbarItem = null;
    private boolean circleEntranceHidden;

    public NetbarPropsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NetbarPropsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NetbarPropsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // The layout is inflated into this view before binding, so the bound fields exist when the
        // adapters and listeners are attached below.
        LayoutInflater.from(context).inflate(LayoutIds.view_netbar_props, this, true);
        ButterKnife.bind(this);

        computerAdapter = new ComputerPropsAdapter(context, computerList);
        mComputerList.setAdapter(computerAdapter);

        propsAdapter = new NetbarPropsAdapter(context, propList);
        mGvNetbarProps.setAdapter(propsAdapter);

        mIvNetbarImg.setOnClickListener(clickListener);
        mTvAddress.setOnClickListener(clickListener);

        // These two views are looked up directly instead of through bound fields; all four
        // clickable views share one listener that dispatches on id.
        findViewById(ViewIds3.btn_circle).setOnClickListener(clickListener);
        findViewById(ViewIds3.netbar_link).setOnClickListener(clickListener);
    }

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int retCode, String msg, final JSONObject root, Object addtion) {
            // Only errCode 0 together with retCode 0 counts as success. Any other result shows the
            // message as a toast.
            if (errCode == 0 && retCode == 0) {
                // A successful result with no body is dropped silently, with no toast.
                if (root == null) return;
                UiThreadExecutor.prepare();
                UiThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = root.optJSONObject("data");
                        final NetbarDetail detail = NetbarDetail.parse(json);
                        // Only the coordinates, name and tags are copied into the marker item; its
                        // other fields keep their defaults.
                        netbarItem = new NetbarItem(detail.latitude, detail.longitude);
                        netbarItem.name = detail.name;
                        netbarItem.tags = new ArrayList<>(detail.tags);
                        showNetbar(detail);
                    }
                });
            } else {
                TGTToast.showToast(msg + "");
            }
        }
    };

    public void loadNetbar(long netbarId) {
        // Kept so the circle button can pass the net cafe id even before the detail has loaded.
        this.netbarId = netbarId;
        LegacyNetScene scene = new NetbarDetailScene(netbarId);
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    public void setCircleEntranceHidden(boolean hidden) {
        this.circleEntranceHidden = hidden;
        // Showing the entrance does not consult circleId here; setCircleId and showNetbar recheck
        // both conditions, so a later call with circle id 0 hides it again.
        mCircleEntrance.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
        // For example, circle id 12 with the entrance not hidden makes it visible, while id 0 or a
        // hidden entrance makes it gone.
        if (circleId == 0 || circleEntranceHidden) {
            mCircleEntrance.setVisibility(View.GONE);
        } else {
            mCircleEntrance.setVisibility(View.VISIBLE);
        }
    }

    public void setCircleListener(OnCircleListener l) {
        this.circleListener = l;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void showNetbar(NetbarDetail netbarDetail) {
        if (netbarDetail == null) return;
        this.netbarDetail = netbarDetail;
        mTvAddress.setText(netbarDetail.address);
        mTvNetbarName.setText(netbarDetail.name);

        propList.clear();
        propList.addAll(netbarDetail.props);
        propsAdapter.notifyDataSetChanged();

        computerList.clear();
        computerList.addAll(netbarDetail.computerRows);
        computerAdapter.notifyDataSetChanged();

        mIlNetbarTag.setImages(netbarDetail.tags);

        // The cover is loaded only when the detail has images, using the same drawable as
        // placeholder and error image; otherwise the image view is left as it was.
        if (netbarDetail.images.size() > 0) {
            String url = netbarDetail.coverUrl;
            int defaultPic = DrawableIds3.netbar_placeholder;
            ImageLoadOptions options = new ImageLoadOptions()
                    .placeholder(defaultPic)
                    .error(defaultPic);
            ImageViewLoader.loadWithOptions(url, mIvNetbarImg, options);
        }
        mTvImgCount.setText(context.getString(StringRes.netbar_img_count, netbarDetail.images.size()));
        // The detail's circle id overrides any value set earlier through setCircleId.
        this.circleId = netbarDetail.circleId;
        if (circleId == 0 || circleEntranceHidden) {
            mCircleEntrance.setVisibility(View.GONE);
        } else {
            mCircleEntrance.setVisibility(View.VISIBLE);
        }
        // Returns to the top so a newly shown net cafe does not open at the previous scroll
        // position.
        mScrollView.smoothScrollTo(0, 0);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds3.btn_circle) {
                // Circle id 0 is passed when no detail has loaded yet.
                CircleRouter.openCircleWithGame(context, netbarDetail == null ? 0 : netbarDetail.circleId, netbarId, 0);
                if (circleListener != null) {
                    circleListener.onCircleOpened();
                }
                // Each branch reports its statistic even when its action was skipped for lack of
                // data.
                AccountStatisticsReporter.forwardToIg("630", "23704");
            } else if (id == ViewIds3.netbar_link) {
                if (netbarDetail != null) {
                    AppHelper.openSchemeExternal(netbarDetail.scheme);
                }
                AccountStatisticsReporter.forwardToIg("630", "23706");
            } else if (id == ViewIds3.iv_netbar_img) {
                if (netbarDetail != null && netbarDetail.images.size() > 0) {
                    HeadPagerActivity.startImagePreview(context, 0, false, netbarDetail.images);
                }
                AccountStatisticsReporter.forwardToIg("630", "23703");
            } else if (id == ViewIds3.tv_address) {
                // Directions need both the caller's location from setLocation and the marker item
                // from a loaded detail; otherwise the tap only reports.
                if (location != null && netbarItem != null) {
                    WalkPlanActivity.start(context, location.getLatitude(), location.getLongitude(), netbarItem);
                }
                AccountStatisticsReporter.forwardToIg("630", "23705");
            }
        }
    };

    public void release() {
    }

    /**
     * Binds each amenity's name and icon into a reused or newly inflated grid cell.
     */
    private class NetbarPropsAdapter extends ItemListAdapter<NetbarPropInfo> {

        public NetbarPropsAdapter(Context context, List<NetbarPropInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.item_netbar_props, null);
            }
            TextView tvProps = (TextView) ViewFinder.find(convertView, ViewIds3.tv_props);
            ImageView ivProps = (ImageView) ViewFinder.find(convertView, ViewIds3.iv_props);

            NetbarPropInfo propsInfo = getItem(position);
            tvProps.setText(propsInfo.name);
            ImageViewLoader.loadWithOptions(propsInfo.iconUrl, ivProps, ConfigHolder.secondaryConfig);
            return convertView;
        }
    }

    private class ComputerPropsAdapter extends ItemListAdapter<JsonFieldSet> {

        public ComputerPropsAdapter(Context context, List<JsonFieldSet> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a newly created row gets a cell count, taken from the detail current at that
            // moment. A null detail gives 0, which setCellCount ignores, and bindData skips rows
            // whose value count differs from the cell count.
            if (convertView == null) {
                convertView = new ComputerPropsItemView(context);
                // one cell per column of the current detail
                ((ComputerPropsItemView) convertView).setCellCount(netbarDetail == null ? 0 : netbarDetail.computerColumns.size());
            }

            JsonFieldSet data = getItem(position);
            ((ComputerPropsItemView) convertView).bindData(data);

            return convertView;
        }
    }

    /**
     * Notified after the circle button has opened the circle screen.
     */
    public interface OnCircleListener {
        void onCircleOpened();
    }
}
