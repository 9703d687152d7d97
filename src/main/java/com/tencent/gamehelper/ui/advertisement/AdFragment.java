/*
 * Shows one advertisement page: it reads the ad JSON from its "data" argument, shows the ad image
 * decoded from a local file, and sends the ad's function to ButtonRegistry when its button is
 * tapped. Binding waits for onActivityCreated, so both the inflated view and the arguments are in
 * place. Exposure is reported twice: a StatReporter event when at least half of the ExposureLayout
 * is visible, and an ExposeReporter flush for the info id in the ad's "param" string.
 */
package com.tencent.gamehelper.ui.advertisement;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import bili.ButtonRegistry;
import bili.ExposeReporter;
import bili.ExposureListener;
import bili.FileUtil;
import bili.LayoutIds;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页Fragment
 */
public class AdFragment extends Fragment {

    /**
     * The ad JSON is read back from the tag set in bindAdData, so one shared listener serves the
     * button. subCh is set to 6 before the event is re-serialised. After dispatch the hosting
     * activity is closed, so a tap both opens the target and dismisses the ad screen.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JSONObject object;
            object = (JSONObject) v.getTag(ViewIds3.adDataTag);
            HomePageFunction event = new HomePageFunction(object.toString());
            event.subCh = 6;
            ButtonRegistry.handleFunction(getActivity(), event.getJson());
            getActivity().finish();
        }
    };

    /**
     * Does nothing if there are no arguments or no view yet. A JSONException in the "data" string
     * or in the nested "param" string stops binding at that point, and the page stays partly
     * bound.
     */
    private void bindAdData() {
        Bundle args = getArguments();
        View rootView = getView();
        if (args == null || rootView == null) {
            return;
        }
        try {
            ImageView imageView = (ImageView)rootView.findViewById(ViewIds3.adImage);
            Button button = (Button)rootView.findViewById(ViewIds3.adButton);

            // Final because the exposure listener below captures it and reads "showGroup" when the
            // exposure fires.
            final JSONObject adObject = new JSONObject(args.getString("data"));
            button.setTag(ViewIds3.adDataTag, adObject);
            button.setOnClickListener(adClickListener);
            // If the file cannot be decoded, the ImageView keeps whatever the layout gives it and
            // the button still works.
            Bitmap bitmap = FileUtil.decodeBitmapFile(adObject.optString("sAdvertisementUrl"));
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

            ExposureLayout exposureViewContainer = (ExposureLayout)rootView.findViewById(ViewIds3.adExposureLayout);
            // Clears earlier exposure state, so each bind can report again. 0.5 means half of the
            // layout must be on screen before onExposure runs.
            exposureViewContainer.resetExposure();
            exposureViewContainer.setShowRatio(0.5f);
            exposureViewContainer.setExposureListener(new ExposureListener() {
                @Override
                public void onExposure() {
                    if (adObject.has("showGroup")) {
                        Properties properties = new Properties();
                        // A "showGroup" that is present but is not an int, or is -1, yields -1,
                        // and nothing is reported.
                        int groupId = adObject.optInt("showGroup", -1);
                        if (groupId != -1) {
                            properties.put("promoteGameId ", groupId);
                            StatReporter.reportEvent("540", "75015", properties);
                            Log.d("EXPOSURE_TEST", "ad dialog exposure:" + groupId);
                        }
                    }
                }
            });

            // "param" is itself a JSON string. It is parsed separately, and its "iInfoId" (0 if
            // absent) is flushed at once when the page binds, not when it becomes visible.
            String param = adObject.optString("param");
            if (!TextUtils.isEmpty(param)) {
                JSONObject paramObject = new JSONObject(param);
                ExposeReporter exposeReporter = new ExposeReporter();
                exposeReporter.addExposeId(paramObject.optLong("iInfoId"));
                exposeReporter.flushAll();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding runs here, after onCreateView has returned the root, so getView() is non-null.
        bindAdData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the view itself.
        View root = inflater.inflate(LayoutIds.fragmentAd, container, false);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
