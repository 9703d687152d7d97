package bili;

import org.json.JSONObject;

/**
 * Why a request made through BaseRequester failed: the code (the transport's or the server's),
 * the message and the reply, empty when none came.
 */
public class RequestError {
    public final int code;
    public final JSONObject response;
    private final String message;

    public RequestError(int code, String message, JSONObject response) {
        this.code = code;
        this.message = message;
        this.response = response;
    }

    public String errorMessage() {
        return message;
    }
}
