package bili;

import com.tencent.gamehelper.netscene.JsonNetScene;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The requests the server stopped until the user solves a captcha (return code -30460), each under
 * its url with the names the server gave for it (CaptchaParams: ticket carries the "func" name,
 * randStr the "interface" name). Once the captcha is solved, each one's solution is verified with
 * /user/verifycaptcha and an accepted request is sent again; a cancelled captcha drops them.
 */
public class CaptchaManager {
    public static class CaptchaParams {
        public String ticket;
        public String randStr;
    }

    private static class Pending {
        final JsonNetScene request;
        final CaptchaParams params;

        Pending(JsonNetScene request, CaptchaParams params) {
            this.request = request;
            this.params = params;
        }
    }

    private static final CaptchaManager INSTANCE = new CaptchaManager();

    private final Map<String, Pending> pending = new LinkedHashMap<>();

    public static CaptchaManager getInstance() {
        return INSTANCE;
    }

    /** A second request under the same url replaces the first. */
    public synchronized void addPendingRequest(String url, JsonNetScene request, CaptchaParams params) {
        pending.put(url, new Pending(request, params));
    }

    /** The user solved the captcha: ticket and randstr are what the captcha page gave back. */
    public void onVerified(String ticket, String randstr) {
        List<Pending> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(pending.values());
            pending.clear();
        }
        for (final Pending each : waiting) {
            CaptchaVerifyRequest verify = new CaptchaVerifyRequest(AccountHelper.getUserId(), ticket, randstr,
                    each.params.ticket, each.params.randStr);
            verify.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int result, int returnCode, String msg, JSONObject data, Object tag) {
                    if (result == 0 && returnCode == 0) {
                        SceneCenter.getInstance().sendInBackground(each.request);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(verify);
        }
    }

    public synchronized void onCancelled() {
        pending.clear();
    }
}
