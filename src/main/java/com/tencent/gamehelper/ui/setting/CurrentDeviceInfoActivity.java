/*
 * Lists details about the current device in a ListView: IMEI, IMSI, device ID, model, OS name and
 * version, IP address, carrier and network type. Values that are missing or meaningless are left
 * out. onCreate calls initViews, which calls loadDeviceInfos to fill deviceInfos. That same list
 * backs DeviceInfoAdapter. Each row can be copied by long-pressing its value, and the title-bar
 * button copies every row. Each copy shows a toast.
 */
package com.tencent.gamehelper.ui.setting;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.ColorRes4;
import bili.DeviceInfoHolder;
import bili.DeviceInfoHelper;
import bili.CommonDialogHelper;
import bili.GameToolsManager;
import bili.IdRes3;
import bili.IpAddressUtil;
import bili.LayoutIds;
import bili.ButtonPopupHelper;
import bili.HelperUtils;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.NetTools;

import java.util.ArrayList;
import java.util.List;

public class CurrentDeviceInfoActivity extends BaseActivity {
    /**
     * One list row; once loadDeviceInfos has filtered it, value is non-null and non-empty.
     */
    class DeviceInfoItem {
        CurrentDeviceInfoType type;
        String label;
        String value;
    }

    /**
     * Owned by the activity and passed to the adapter as its backing list, so rebuilding it
     * changes what the list shows.
     */
    private List<DeviceInfoItem> deviceInfos = new ArrayList<>();

    private void copyAllInfo() {
        String msg = "";
        // Each row becomes "label：value" plus a newline; two rows give two lines, and an empty
        // list copies an empty string.
        for (int i = 0; i < deviceInfos.size(); i++) {
            DeviceInfoItem item = deviceInfos.get(i);
            msg += (item.label + "：" + item.value + "\n");
        }
        copyToClipboard(msg);
    }

    private void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clip);
        showToast(getString(StringRes.copied_toast));
    }

    private void loadDeviceInfos() {
        // Clearing first keeps a repeated call from duplicating rows.
        deviceInfos.clear();
        // Walks the enum by ordinal from IMEI to NetType, so the rows follow the declared order. A
        // constant declared after NetType would not be visited.
        for (int i = CurrentDeviceInfoType.CurrentDeviceInfoTypeIMEI.ordinal(); i <= CurrentDeviceInfoType.CurrentDeviceInfoTypeNetType.ordinal(); i++) {
            CurrentDeviceInfoType infoType = CurrentDeviceInfoType.values()[i];

            DeviceInfoItem item = new DeviceInfoItem();
            item.type = infoType;
            item.label = getTypeLabel(infoType);
            item.value = getTypeValue(infoType);

            // Drops null, empty, "0" and any casing of "null". A blanked IMEI or IMSI, or an
            // unavailable IP, therefore produces no row.
            if (item.value != null && item.value.length() > 0 && !"0".equals(item.value) && !item.value.equalsIgnoreCase("null")) {
                deviceInfos.add(item);
            }
        }
    }

    @SuppressLint("NewApi")
    private void initViews() {
        setTitle(getString(StringRes.current_device_info_title));
        loadDeviceInfos();

        DeviceInfoAdapter deviceInfoAdapter = new DeviceInfoAdapter(this, LayoutIds.item_device_info, deviceInfos);

        ListView listView = (ListView) findViewById(ViewIds3.device_info_list);
        listView.setAdapter(deviceInfoAdapter);

        final Button btnRight = (Button) findViewById(IdRes3.title_right_button);
        btnRight.setText(getResources().getString(StringRes.copy_all));
        btnRight.setBackgroundColor(Color.TRANSPARENT);
        btnRight.setTextColor(getResources().getColor(ColorRes4.title_right_text));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyAllInfo();
                CommonDialogHelper.showTextDialog(BaseActivity.getCurrentActivity(), "提示", getString(StringRes.copy_done_tip), "确定", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });
    }

    /**
     * Maps each type to its localized label; the "：" separator is added by callers.
     */
    private String getTypeLabel(CurrentDeviceInfoType type) {
        String label = "";
        switch (type) {
            case CurrentDeviceInfoTypeIMEI: {
                label = getString(StringRes.imei);
            }
            break;
            case CurrentDeviceInfoTypeIMSI: {
                label = getString(StringRes.imsi);
            }
            break;
            case CurrentDeviceInfoTypeDeviceID: {
                label = getString(StringRes.device_id);
            }
            break;
            case CurrentDeviceInfoTypeDeviceModel: {
                label = getString(StringRes.device_model);
            }
            break;
            case CurrentDeviceInfoTypeOSName: {
                label = getString(StringRes.os_name);
            }
            break;
            case CurrentDeviceInfoTypeOSVersion: {
                label = getString(StringRes.os_version);
            }
            break;
            case CurrentDeviceInfoTypeIPAddress: {
                label = getString(StringRes.ip_address);
            }
            break;
            case CurrentDeviceInfoTypeMobileCompany: {
                label = getString(StringRes.mobile_company);
            }
            break;
            case CurrentDeviceInfoTypeNetType: {
                label = getString(StringRes.net_type);
            }
            break;
        }
        return label;
    }

    private String getTypeValue(CurrentDeviceInfoType type) {
        String value = "";
        switch (type) {
            case CurrentDeviceInfoTypeIMEI: {
                value = DeviceInfoHolder.getInstance().getImei();
                // Recurses once into the DeviceID case to compare. An IMEI equal to the device ID
                // is blanked, so it is filtered out instead of appearing twice.
                if (value == null || value.equals(getTypeValue(CurrentDeviceInfoType.CurrentDeviceInfoTypeDeviceID))) {
                    value = "";
                }
            }
            break;
            case CurrentDeviceInfoTypeIMSI: {
                value = DeviceInfoHolder.getInstance().getImsi();
                // Applies the same rule as IMEI: an IMSI equal to the device ID becomes empty and
                // is dropped.
                if (value == null || value.equals(getTypeValue(CurrentDeviceInfoType.CurrentDeviceInfoTypeDeviceID))) {
                    value = "";
                }
            }
            break;
            case CurrentDeviceInfoTypeDeviceID: {
                value = DeviceInfoHelper.getDeviceId(GameToolsManager.getInstance().getContext());
            }
            break;
            case CurrentDeviceInfoTypeDeviceModel: {
                // Combines the brand, a space and the model from HelperUtils.
                value = android.os.Build.BRAND + " "
                        + HelperUtils.getDeviceModel("com.tencent.gamehelper.ui.setting.CurrentDeviceInfoActivity.valueOfType");
            }
            break;
            case CurrentDeviceInfoTypeOSName: {
                value = DeviceInfoHolder.getInstance().getOsName();
            }
            break;
            case CurrentDeviceInfoTypeOSVersion: {
                value = DeviceInfoHolder.getInstance().getOsVersion();
            }
            break;
            case CurrentDeviceInfoTypeIPAddress: {
                value = IpAddressUtil.getIpAddress();
            }
            break;
            case CurrentDeviceInfoTypeMobileCompany: {
                value = NetTools.getInstance().getOperatorName();
            }
            break;
            case CurrentDeviceInfoTypeNetType: {
                Context context = GameToolsManager.getInstance().getContext();
                // The value is the name of the NetInfo read here, before updateNetworkInfo is
                // called.
                NetworkUtil.NetInfo connectType = NetworkUtil.getNetInfo(context);
                NetworkUtil.updateNetworkInfo(context);
                value = connectType.name;
            }
            break;
        }
        return value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_current_device_info);
        initViews();
    }

    /**
     * The declaration order sets both the loop range in loadDeviceInfos and the row order on
     * screen.
     */
    enum CurrentDeviceInfoType {
        CurrentDeviceInfoTypeIMEI,
        CurrentDeviceInfoTypeIMSI,
        CurrentDeviceInfoTypeDeviceID,
        CurrentDeviceInfoTypeDeviceModel,
        CurrentDeviceInfoTypeOSName,
        CurrentDeviceInfoTypeOSVersion,
        CurrentDeviceInfoTypeIPAddress,
        CurrentDeviceInfoTypeMobileCompany,
        CurrentDeviceInfoTypeNetType;
    }

    /**
     * An untyped ArrayAdapter over deviceInfos; getView casts each item back to DeviceInfoItem.
     */
    class DeviceInfoAdapter extends ArrayAdapter {
        private int layoutRes;
        /**
         * Holds the most recent copy popup so its button can dismiss it.
         */
        private PopupWindow popupWindow;

        public DeviceInfoAdapter(@NonNull Context context, int resource, @NonNull List objects) {
            super(context, resource, objects);
            layoutRes = resource;
        }

        private void showCopyPopup(DeviceInfoItem item, View anchorView) {
            popupWindow = ButtonPopupHelper.showSingleButtonPopup(getContext(), anchorView, anchorView.getWidth() / 2,
                    -anchorView.getHeight(), "复制", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the activity's copyToClipboard, so a per-row copy also shows
                            // the toast.
                            copyToClipboard(item.value);
                            popupWindow.dismiss();
                        }
                    });
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ConvertViewHolder viewHolder;
            DeviceInfoItem eachItem = (DeviceInfoItem) getItem(position);
            // Inflates a new row only when there is nothing to recycle. The holder is stored in
            // the tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);

                viewHolder = new ConvertViewHolder();
                viewHolder.labelView = (TextView) convertView.findViewById(ViewIds3.device_info_label);
                viewHolder.valueView = (TextView) convertView.findViewById(ViewIds3.device_info_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ConvertViewHolder) convertView.getTag();
            }

            final ConvertViewHolder fv = viewHolder;
            // The listener is replaced on every bind, so a recycled row copies the item at its
            // current position rather than the one it first showed.
            viewHolder.valueView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCopyPopup(eachItem, fv.valueView);
                    // Returning false means the long press is not reported as handled.
                    return false;
                }
            });

            viewHolder.labelView.setText(eachItem.label + "：");
            viewHolder.valueView.setText(eachItem.value);

            return convertView;
        }

        class ConvertViewHolder {
            TextView labelView;
            TextView valueView;
        }
    }
}
