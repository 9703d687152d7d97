/*
 * Holds an event repository and a NeuronPrefs instance, and sets the starting serial number when
 * constructed.
 */
package bili;

import androidx.annotation.NonNull;

import tv.danmaku.android.log.BLog;

public class NeuronProducer {
    public final NeuronEventRepository config;
    public final NeuronPrefs snGenerator;
    public long sn;

    public NeuronProducer(@NonNull NeuronEventRepository eventRepository) {
        this.config = eventRepository;
        this.snGenerator = new NeuronPrefs();
        AppServiceLocator.getInstance().getConfig();
        this.sn = this.config.loadSerialNumber();
        // A zero from the repository falls back to the number held by NeuronPrefs.
        if (this.sn == 0) {
            this.sn = this.snGenerator.getSerialNumber();
        }
        BLog.ifmt("neuron.producer", "Producer init with sn=%d.", Long.valueOf(this.sn));
    }
}
