/*
 * Process-wide singleton holding a context and a testing flag read from the "neuron_config"
 * preferences. init stores the context and posts loadConfig to the handler returned for id 1, so
 * the preferences are read asynchronously. Until that task runs, prefs is null and isTesting
 * returns false.
 */
package bili;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NeuronConfig {
    public static volatile NeuronConfig  instance;
    public Context context;
    public  volatile NeuronEventDispatcher worker;
    public boolean initialized;
    public boolean testing;
    @Nullable
    public SharedPreferences prefs;

    /**
     * The volatile field lets the lock-free fast path see a fully built instance; the second check
     * inside the lock keeps racing first callers to one object.
     */
    public static NeuronConfig getInstance() {
        if(instance!=null){
            return  instance;
        }
        synchronized (NeuronConfig.class) {
            if(instance== null){
                instance = new  NeuronConfig();
            }
            return instance;
        }
    }

    private void loadConfig() {
        this.prefs = BiliUtils.getBLSharedPreferences(this.context, "neuron_config", true);
        // A missing "is_testing" entry counts as false.
        this.testing = this.prefs.getBoolean("is_testing", false);
    }

    public void init (@NonNull Context context){
        this.context = context;
        // Context is assigned before the post so loadConfig, when it runs on the handler, has it.
        HandlerProvider.getHandler(1).post(this::loadConfig);
    }

    public final boolean isTesting() {
        return testing;
    }
}
