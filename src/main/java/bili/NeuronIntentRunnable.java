/*
 * Unpacks one neuron intent and hands its data to the NeuronReporter singleton. run reads an event
 * id, a single PushMessage2, a list of them and an optional RedirectConfig from the intent extras.
 * It caches the messages and then sets the testing flag on NeuronConfig. Any Throwable goes to the
 * app delegate's reportError, tagged with the event id when the intent has one.
 */
package bili;

import android.content.Intent;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.android.log.BLog;

public class NeuronIntentRunnable implements Runnable {
    /**
     * Context used to open the neuron_config preferences when no redirect config arrives.
     */
    public final AutoStopService owner;
    public final Intent intent;

    public NeuronIntentRunnable(AutoStopService owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        String eventId = null;
        try {
            eventId = intent.getStringExtra("com.bilibili.EXTRA_NEURON_DATA_EVENT_ID");
            PushMessage2 message = intent.getParcelableExtra("com.bilibili.EXTRA_NEURON_DATA");
            List<PushMessage2> messageList = intent.getParcelableArrayListExtra("com.bilibili.EXTRA_NEURON_ARRAY_DATA");
            List<PushMessage2> filteredMessages = null;
            if (messageList != null) {
                filteredMessages = new ArrayList<>();
                for (PushMessage2 item : messageList) {
                    // Null entries are logged and skipped, so they never reach the reporter.
                    if (item == null) {
                        BLog.e("neuron.service", "Receive null item from list.");
                        continue;
                    }
                    // When the delegate is disabled, the item is still queued but with
                    // header.index set to -1.
                    if (!AppServiceLocator.getInstance().delegate.isEnabled()) {
                        item.header.index = -1;
                    }
                    filteredMessages.add(item);
                }
            }
            RedirectConfig redirectConfig = intent.getParcelableExtra("com.bilibili.EXTRA_NEURON_REDIRECT_CONFIG");

            if (message != null) {
                AtomicBoolean started = NeuronReporter.started;
                NeuronReporter reporter = NeuronReporter.Holder.INSTANCE;
                // cacheRecords takes a list, so the single message is wrapped in a one-element
                // list.
                ArrayList<PushMessage2> singleMessage = new ArrayList<>();
                singleMessage.add(message);
                reporter.cacheRecords(singleMessage);
            }
            if (filteredMessages != null && !filteredMessages.isEmpty()) {
                AtomicBoolean started = NeuronReporter.started;
                NeuronReporter.Holder.INSTANCE.cacheRecords(filteredMessages);
            }
            boolean isTesting = true;
            NeuronConfig config;
            // A redirect config replaces the one in the reporter's runtime config and leaves
            // testing true; otherwise testing comes from the is_testing preference, which defaults
            // to false.
            if (redirectConfig != null) {
                AtomicBoolean started = NeuronReporter.started;
                ((NeuronRuntimeConfig) NeuronReporter.Holder.INSTANCE.runtime.config).redirectConfig = redirectConfig;
                config = NeuronConfig.getInstance();
            } else {
                config = NeuronConfig.getInstance();
                isTesting = ((KvPreferences) BiliUtils.getBLSharedPreferences(owner, "neuron_config", true)).getBoolean("is_testing", false);
            }
            config.testing = isTesting;
        } catch (Throwable e) {
            HashMap<String, String> params = new HashMap<>();
            // eventId is null here only if the intent has none or reading it was what failed.
            if (eventId != null) {
                params.put("eventId", eventId);
            }
            AppServiceLocator.getInstance().delegate.reportError(e, params);
        }
    }

}
