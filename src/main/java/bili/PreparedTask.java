/*
 * A Runnable that resolves taskInfo through dnscache, records the start time and the cost in
 * milliseconds, and posts the result to dnscache.handler as a message with what=1 unless it is
 * cancelled first.
 */
package bili;

import android.os.Message;

final class PreparedTask implements Runnable{
	private DnsCache3 dnscache;
	private volatile boolean running;
	private NetworkInfo taskInfo;
	public PreparedTask(DnsCache3 updateManager, NetworkInfo url) {
		dnscache = updateManager;
		running = true;
		taskInfo = url;
	}
	public final void cancel(boolean force) {
		running = false;
	}
	@Override
	public final void run() {
		if (running) {
			taskInfo.startTime = System.currentTimeMillis();
			try {
				taskInfo.resolvedValue = dnscache.resolve(taskInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A cancel that arrives during resolve stops the message from being sent, although
			// resolvedValue may already be set.
			if (!running) {
				return;
			}
			// Keeps the previous value when resolve threw or returned null.
			if (taskInfo.resolvedValue != null) {
				taskInfo.value = taskInfo.resolvedValue;
			}
			taskInfo.costTime = System.currentTimeMillis() - taskInfo.startTime;
			
			Message msg = new Message();
			msg.what = 1;
			msg.obj = taskInfo;
			dnscache.handler.sendMessage(msg);
		}
	}
}
