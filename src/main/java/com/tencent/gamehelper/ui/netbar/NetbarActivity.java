/*
 * Hosts the netbar list and swaps it for a map view inside one container, and both fragments use
 * the activity's fragment manager. onCreate adds the list fragment, or recovers it by tag, and
 * wires the toggle button. Each tap on that button runs toggleFragment, which hides one fragment,
 * shows the other and flips listShown. The map fragment reads its netbars through the
 * netbarFragment field, so that field must be set before the first toggle.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.LayoutIds;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.map.BaseMapActivity;

public class NetbarActivity extends BaseMapActivity implements View.OnClickListener {

    /**
     * True while the list is the visible fragment. It starts true because onCreate always leaves
     * the list showing.
     */
    private boolean listShown = true;
    private ImageView toggleButton;
    NetbarFragment netbarFragment;
    private NetbarMapFragment mapFragment;

    /**
     * The icon shows where the next tap goes: the list icon while the map is up, the map icon
     * while the list is up. The map fragment is created on first use, added once with tag
     * "netbar_map" and only shown after that. The else branch can rely on mapFragment being set,
     * because the list is hidden only after the map branch has run.
     */
    private void toggleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        if (listShown) {
            toggleButton.setImageResource(DrawableIds3.netbarListIcon);
            tx.hide(netbarFragment);
            if (mapFragment == null) {
                mapFragment = new NetbarMapFragment();
            }
            if (mapFragment.isAdded()) {
                tx.show(mapFragment);
            } else {
                tx.add(ViewIds3.fragmentContainer, mapFragment, "netbar_map");
            }
        } else {
            toggleButton.setImageResource(DrawableIds3.netbarMapIcon);
            tx.hide(mapFragment).show(netbarFragment);
        }
        try {
            tx.commitAllowingStateLoss();
            // Applies the hide and show at once instead of leaving them queued.
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        listShown = !listShown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                LayoutIds.activityNetbar);
        setTitle(StringRes.netbarTitle);

        // Looking the fragment up by tag keeps a recreated activity from stacking a second list
        // fragment on the restored one.
        netbarFragment = (NetbarFragment) getSupportFragmentManager().findFragmentByTag("netbar");
        if (netbarFragment == null) {
            netbarFragment = new NetbarFragment();
            getSupportFragmentManager().beginTransaction().add(ViewIds3.fragmentContainer, netbarFragment, "netbar")
            .commitAllowingStateLoss();
        } else {
            // Restored: start from the list, as listShown and the toggle icon say, and reuse the
            // restored map fragment instead of adding a second one.
            mapFragment = (NetbarMapFragment) getSupportFragmentManager().findFragmentByTag("netbar_map");
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction().show(netbarFragment);
            if (mapFragment != null) {
                tx.hide(mapFragment);
            }
            tx.commitAllowingStateLoss();
        }

        toggleButton =
                findViewById(ViewIds3.netbarToggle);
        toggleButton.setImageResource(DrawableIds3.netbarMapIcon);
        toggleButton.setVisibility(View.VISIBLE);
        toggleButton.setOnClickListener(this);
        AccountStatisticsReporter.reportModEvent(630, 23700);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds3.netbarToggle) {
            toggleFragment();
        }
    }

    /**
     * Static helper that opens this screen from any Context without extras.
     */
    public final static void start(Context context) {
        context.startActivity(new Intent(context, NetbarActivity.class));
    }
}
