/*
 * Relays event payloads between processes of the same app through a package-restricted broadcast,
 * then republishes them on the local EventCenter in every other process. dispatch picks the
 * transport by parcelled size: small payloads ride inside the Intent, while large ones are stored
 * through RemoteDataStore and only their key travels. onReceive restores the payload and publishes
 * it, skipping the sender's own process.
 */
package com.tencent.gamehelper.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import bili.EventCenter;
import bili.DelegatingLogger;
import bili.ParcelUtil;
import bili.ActivityUtils;
import bili.RemoteDataStore;

public class RemoteProcessEventDispatherReceiver extends BroadcastReceiver {
    public static void dispatch(Context context, Parcelable parcelable) {
        byte[] bytes = ParcelUtil.writeParcelable(parcelable);
        // 数据过大时不直接放进广播，改为先存储再传递
        if (bytes != null && bytes.length > 200*1024) {
            sendSerialized(context, parcelable);
        } else {
            sendDirect(context, parcelable);
        }
    }

    private static void sendDirect(Context context, Parcelable parcelable) {
        RemoteEvent remoteEvent = new RemoteEvent(ActivityUtils.getProcessName(context), parcelable);
        Intent intent = new Intent();
        intent.setAction("EventCenterRemoteEvent");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("eventData", remoteEvent);
        context.sendBroadcast(intent);
    }

    public static void sendSerialized(Context context, Parcelable parcelable) {
        // The returned key goes into serializedData while parcelable stays null, which is how
        // onReceive knows to load it.
        String key  = RemoteDataStore.store(context, parcelable);
        RemoteEvent remoteEvent = new RemoteEvent(ActivityUtils.getProcessName(context), key);
        Intent intent = new Intent();
        intent.setAction("EventCenterRemoteEvent");
        intent.setPackage(context.getPackageName());
        intent.putExtra("eventData", remoteEvent);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            RemoteEvent remoteEvent = intent.getParcelableExtra("eventData");
            // Only a receiver in another process with no embedded payload loads from the store.
            // The sending process skips both the load and the publish.
            if (!ActivityUtils.getProcessName(context).equals(remoteEvent.sourceProcess) &&
                remoteEvent.parcelable == null) {
                remoteEvent.parcelable = RemoteDataStore.load(context, remoteEvent.serializedData);
                RemoteDataStore.remove(context, remoteEvent.sourceProcess);
            }
            if (remoteEvent.parcelable != null && !ActivityUtils.getProcessName(context).equals(remoteEvent.sourceProcess)) {
                DelegatingLogger.info("RemoteProcessEventReceiver", "Receive event form " + remoteEvent.sourceProcess + " process with data:" + remoteEvent.parcelable);
                EventCenter.getInstance().publish(remoteEvent.parcelable);
            }
        } catch (Exception e) {
            // Any failure, including a missing extra, is logged and the event is dropped rather
            // than propagated.
            DelegatingLogger.errorWithTrace("RemoteProcessEventReceiver", e.getMessage(), e);
        }
    }
}
