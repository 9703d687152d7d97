/*
 * Adapts the network end callback: onNetEnd posts a task through UiThreadExecutor that stores
 * status, error code and response into fields and then calls the subclass's onResult, so isSuccess
 * reflects the latest stored result.
 */
package bili;

import org.json.JSONObject;

public abstract class NetResponseHandler implements NetEndListener {

	protected int status;
	protected int errorCode;
	protected JSONObject response;
	
	/**
	 * True only when status and error code are both zero and a response object was received.
	 */
	protected boolean isSuccess() {
		return this.status == 0 && this.errorCode == 0 && this.response != null;
	}
	
    @Override
    public void onNetEnd(final int status, final int errorCode, final String message, final JSONObject response, final Object extra) {
		UiThreadExecutor.post(new Runnable(){

			@Override
			public void run() {
			    
			    NetResponseHandler.this.status = status;
			    NetResponseHandler.this.errorCode = errorCode;
			    NetResponseHandler.this.response = response;
			    
				onResult(NetResponseHandler.this.status, NetResponseHandler.this.errorCode, message, NetResponseHandler.this.response, extra);
			}
			
		});
    }
    
    protected abstract void onResult(int status, int errorCode, String err, JSONObject response, Object extra);

}
