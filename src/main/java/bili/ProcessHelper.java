package bili;

/**
 * What MainApplication keeps about the process it runs in (the sandbox process gets one): its
 * name and id, taken when the process starts.
 */
public class ProcessHelper {
    public final String processName;
    public final int pid;

    public ProcessHelper() {
        this.processName = ActivityUtils.getProcessName(AppContext.getInstance().getContext());
        this.pid = android.os.Process.myPid();
    }
}
