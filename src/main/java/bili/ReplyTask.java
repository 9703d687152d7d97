/*
 * Runnable that holds an error, a process result and call options captured at construction, and
 * passes all three to the reply handler's handleReply when run.
 */
package bili;

public class ReplyTask implements Runnable {

    public final MessageProcessor.ReplyHandler processor;
    public final ErrorInfo errorInfo;
    public final MessageHandler.ProcessResult processResult;
    public final CallOptions callOptions;

    @Override
    public void run() {
        // Values are passed exactly as given, including nulls.
        this.processor.handleReply(this.errorInfo, this.processResult, this.callOptions);
    }

    public ReplyTask(MessageProcessor.ReplyHandler mProcessor, ErrorInfo errorInfo, MessageHandler.ProcessResult processResult, CallOptions metadata) {
        this.processor = mProcessor;
        this.errorInfo = errorInfo;
        this.processResult = processResult;
        this.callOptions = metadata;
    }
}
