/*
 * Declares four callbacks: received data, response, a state snapshot and completion.
 */
package bili;

public interface TaskCallback {

    void onReceive(ResponseData res);

    void onResponse(ResultData res);

    TaskState.Snapshot getSnapshot();

    void onComplete();
}
