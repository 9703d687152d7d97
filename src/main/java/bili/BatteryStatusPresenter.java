/*
 * Shows battery state in the video player through a view created by reflection from
 * pc.batteryViewClass. A broadcast receiver for battery changes turns each update into a status
 * and a percentage and hands both to that view's onSizeChanged. The receiver is registered when
 * the view attaches to a window and unregistered when it detaches, and getView returns the same
 * view to the player.
 */
package bili;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;

import com.tencent.wegame.videoplayer.common.IVideoController;

import java.lang.reflect.Constructor;

/**
 * 电量展示和监听
 */

public class BatteryStatusPresenter extends BaseVideoView {

    private BroadcastReceiver receiver;

    private SizeListener batteryListener;

    /**
     * Holds the broadcast's EXTRA_STATUS value, or -1 before the first broadcast arrives.
     */
    private int batteryStatus = -1;

    /**
     * Percentage from 0 to 100, or -1 when the broadcast carries no usable level or scale.
     */
    private int batteryLevel = -1;

    public BatteryStatusPresenter(Context context, PlayerConfig pc, IVideoController controller) {
        super(context, pc, controller);
        registerBatteryReceiver(context, pc);
    }

    /**
     * Builds the battery view by reflection through pc.batteryViewClass's (Context) constructor.
     * Any failure is only printed and leaves batteryListener null, so no receiver is registered
     * and getView returns null.
     */
    private void registerBatteryReceiver(Context context, PlayerConfig pc) {
        try {
            if(batteryListener == null) {
                // The class must have a constructor that takes only a Context; setAccessible lets
                // a non-public one be used.
                Constructor constructor = pc.batteryViewClass
                        .getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                // The instance must implement SizeListener and also be a View, since getView and
                // the attach listener cast it to View.
                batteryListener = (SizeListener) constructor
                        .newInstance(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // Reset on each broadcast so an intent without level or scale reports -1 instead
                // of the previous percentage.
                batteryLevel = -1;
                if (level >= 0 && scale > 0) {
                    // Integer percentage rounded down: level 45 of scale 50 gives 90, and level 1
                    // of scale 3 gives 33.
                    batteryLevel = (level * 100) / scale;
                }
                // Status and percentage travel as the two arguments of onSizeChanged.
                dispatchBattery(batteryStatus, batteryLevel);
            }
        };
        // Registered only while the battery view is on screen, so a closed player leaks nothing.
        if (batteryListener != null) {
            ((View) batteryListener).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                    // latest battery state at once and the view is filled without waiting for a
                    // change.
                    mContext.registerReceiver(receiver,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                }

                @Override public void onViewDetachedFromWindow(View v) {
                    mContext.unregisterReceiver(receiver);
                }
            });
        }
    }

    private void dispatchBattery(int status, int level) {
        if(batteryListener != null) {
            batteryListener.onSizeChanged(status, level);
        }
    }

    @Override public View getView() {
        return (View) batteryListener;
    }
}
